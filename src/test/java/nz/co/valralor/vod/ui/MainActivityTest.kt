/*
 * Builds MainActivity for a signed-in user against the content server and checks the dashboard. It
 * verifies the five tab labels and that a tab tap sets the DashboardViewModel section. It also
 * checks that navigating to RestartApp relaunches SplashActivity in a cleared new task and
 * finishes the activity. The main looper is drained after sign-in, after setup and after each
 * action, so posted work has run before anything is asserted.
 */
package nz.co.valralor.vod.ui

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.toolbar.DashboardSection
import navigation.RestartApp
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.clickText
import testing.signIn
import testing.startContentServer
import testing.texts

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = startContentServer()

    @Before
    fun signInFirst() {
        signIn()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun dashboardShowsTheFiveTabsAndATapShowsThatSection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        for (tab in listOf("Home", "Live TV", "Categories", "Watchlist", "More")) {
            // The tab name is used as the failure message, so a missing tab is reported by name.
            assertTrue("tab $tab", tab in activity.texts())
        }

        activity.clickText("Categories")
        shadowOf(Looper.getMainLooper()).idle()

        // ViewModelProvider on the same activity returns the activity's existing
        // DashboardViewModel.
        val dashboard = ViewModelProvider(activity).get(DashboardViewModel::class.java)
        assertEquals(DashboardSection.CATEGORIES, dashboard.getUiState().value.section)
    }

    @Test
    fun restartAppFromAViewModelRelaunchesTheSplashInANewTask() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // navigate is called on the ViewModel, not the UI. The activity carries out the RestartApp
        // destination once the looper runs.
        ViewModelProvider(activity).get(DashboardViewModel::class.java).navigate(RestartApp)
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertTrue(activity.isFinishing)
    }
}
