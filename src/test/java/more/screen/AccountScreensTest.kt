package more.screen

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.valralor.android.R
import androidx.compose.ui.node.CImage
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import contentserver.ContentServer
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.settings.SecondLevelSettingsActivity
import nz.co.valralor.vod.ui.splash.SplashActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val server = ContentServer.start()
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var root: View

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit()
            .putString("endpoint_override", server.baseUrl()).commit()
        val ignore = object : GigyaLoginCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) = Unit
            override fun onError(error: GigyaError?) = Unit
        }
        Gigya.getInstance(MWAccount::class.java).register(
            "ana@example.com", "secret-1",
            mapOf("finalizeRegistration" to true, "profile" to mapOf("firstName" to "Ana", "lastName" to "Viewer")), ignore
        )
        MediaApp.requireApp().getCacheStore()!!.getAccount(true).subscribe({}, {})
        idle()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        root = main.get().window.decorView
    }

    @After
    fun stop() = server.stop()

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    private fun shown(text: String, view: View = root) =
        ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    private fun tap(text: String, view: View = root) {
        await { shown(text, view).isNotEmpty() }
        var target: View = shown(text, view).last()
        while (!target.isClickable) target = target.parent as View
        target.performClick()
        idle()
    }

    private fun images(v: View = root): List<CImage> = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }
        ?: listOfNotNull((v as? CImage)?.takeIf { it.isShown })

    private fun tiles() = images().mapNotNull { (it.model as? String)?.substringAfter("/images/", "")?.substringBefore('/')?.ifEmpty { null } }

    /** The settings page the More tab starts, opened. */
    private fun settingsPage(): View {
        val started: Intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(SecondLevelSettingsActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(SecondLevelSettingsActivity::class.java, started).setup().get().window.decorView
    }

    @Test
    fun watchlistShowsTheWatchlistsShowsAndWhenEmptyTheEmptyState() {
        tap("Watchlist")
        await { tiles() == listOf("kitchen-rivals") }
        var tile: View = images().single { (it.model as? String)?.contains("kitchen-rivals") == true }
        while (!tile.isClickable) tile = tile.parent as View
        tile.performClick()
        await { shown("Kitchen Rivals").isNotEmpty() }
        main.get().onBackPressed()

        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "user/watchlist/kitchen-rivals").delete().build()).execute().close()
        main.pause().resume()
        await { shown("Your watchlist is empty").isNotEmpty() }
        assertEquals(emptyList<String>(), tiles())
    }

    @Test
    fun moreShowsTheUserAndOpensEditProfilePrivacyAndAcknowledgements() {
        tap("More")
        await { shown("Ana Viewer").isNotEmpty() }
        tap("Edit profile")
        assertEquals(1, shown("Edit profile", settingsPage()).size)

        tap("Privacy policy")
        await { shown("This policy explains what we collect").isNotEmpty() }
        main.get().onBackPressed()
        tap("Acknowledgements")
        await { shown("This app uses open source software").isNotEmpty() }
    }

    @Test
    fun privacyPolicySettingsPageShowsThePolicy() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SecondLevelSettingsActivity::class.java)
            .putExtra("settingsType", SecondLevelSettingsActivity.SettingsType.PrivacyPolicy)
        val page = Robolectric.buildActivity(SecondLevelSettingsActivity::class.java, intent).setup().get().window.decorView
        await { shown("You can ask for a copy of your information", page).isNotEmpty() }
    }

    @Test
    fun helpListsTheFaqSectionsAndATapShowsTheAnswer() {
        tap("More")
        tap("Help")
        val page = settingsPage()
        await { shown("How do I sign out?", page).isNotEmpty() }
        assertEquals(1, shown("Your account", page).size)
        val question = shown("How do I sign out?", page).single()
        val list = page.findViewById<ExpandableListView>(R.id.help_faqs)!!
        val row = list.getPositionForView(question)
        list.performItemClick(question, row, list.getItemIdAtPosition(row))
        idle()
        await { shown("Go to More and choose Log out.", page).isNotEmpty() }
    }

    @Test
    fun helpThatFailsToLoadShowsTheBannerAndRetryLoadsIt() {
        server.failNext("help")
        tap("More")
        tap("Help")
        val page = settingsPage()
        tap("Tap to retry", page)
        await { shown("Watching", page).isNotEmpty() }
    }

    @Test
    fun logOutConfirmedSignsOutAndRestartsAtTheSplash() {
        tap("More")
        tap("Log out")
        tap("Cancel")
        assertEquals(null, shadowOf(main.get()).nextStartedActivity)
        tap("Log out")
        tap("Log out")
        await { main.get().isFinishing }

        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertFalse(MediaApp.requireApp().getAppRepositories().isLoggedIn())
    }
}
