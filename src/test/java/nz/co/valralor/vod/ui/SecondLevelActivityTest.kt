/*
 * Checks that a browsable VIEW intent for a show URL resolves through the package manager to
 * SecondLevelActivity. That activity then starts MainActivity with the show's path segment as
 * show_id and finishes itself.
 */
package nz.co.valralor.vod.ui

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecondLevelActivityTest {

    @Test
    fun aShowLinkOpensTheShowOnTheMainScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.valralor.co.nz/shows/drama/kitchen-rivals"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity with no flags returns the activity the package manager would route this
        // link to.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SecondLevelActivity::class.java.name, handler.name)

        val activity = Robolectric.buildActivity(SecondLevelActivity::class.java, link).setup().get()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name to "kitchen-rivals", opened.component!!.className to opened.getStringExtra("show_id"))
        assertTrue(activity.isFinishing)
    }
}
