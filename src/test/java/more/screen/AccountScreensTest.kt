/*
 * Exercises the Watchlist and More tabs of MainActivity for a signed-in user against the content
 * server. It covers watchlist contents and the empty state, the profile, privacy and
 * acknowledgements pages, help FAQs including a failed first load, and logging out. The setup step
 * signs in, fetches the account and drains the looper before MainActivity is built, so screens see
 * the account from their first draw. Pages that More opens in SecondLevelSettingsActivity are
 * taken from the next started intent and built separately.
 */
package more.screen

import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.settings.SecondLevelSettingsActivity
import nz.co.valralor.vod.ui.splash.SplashActivity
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
import showrepo.ShowApi
import testing.api
import testing.click
import testing.idle
import testing.shown
import testing.signIn
import testing.startContentServer
import testing.tap
import testing.tile
import testing.tiles
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val server = startContentServer()
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var root: View

    @Before
    fun openMainScreenSignedIn() {
        signIn("ana@example.com", profile = mapOf("firstName" to "Ana", "lastName" to "Viewer"))
        // Forces an account fetch and ignores both its result and its error; the following idle
        // lets the fetch complete.
        MediaApp.requireApp().getAccountBroker()!!.getAccount(true).subscribe({}, {})
        idle()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        root = main.get().window.decorView
    }

    @After
    fun stop() = server.stop()

    /** The settings page the More tab starts, opened. */
    private fun settingsPage(): View {
        // Consumes the next started intent, so call this once per opened page. The intent must
        // target SecondLevelSettingsActivity.
        val started: Intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(SecondLevelSettingsActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(SecondLevelSettingsActivity::class.java, started).setup().get().window.decorView
    }

    @Test
    fun watchlistShowsTheWatchlistsShowsAndWhenEmptyTheEmptyState() {
        root.tap("Watchlist")
        waitFor { root.tiles() == listOf("kitchen-rivals") }
        click(root.tile("kitchen-rivals"))
        waitFor { root.shown("Kitchen Rivals").isNotEmpty() }
        main.get().onBackPressed()

        // Removes the show through the API rather than the UI. Pausing and resuming the activity
        // then makes the screen show the empty state.
        server.api(ShowApi::class.java).removeFromWatchlist("kitchen-rivals").execute()
        main.pause().resume()
        waitFor { root.shown("Your watchlist is empty").isNotEmpty() }
        assertEquals(emptyList<String>(), root.tiles())
    }

    @Test
    fun moreShowsTheUserAndOpensEditProfilePrivacyAndAcknowledgements() {
        root.tap("More")
        waitFor { root.shown("Ana Viewer").isNotEmpty() }
        root.tap("Edit profile")
        // The opened page shows exactly one Edit profile label.
        assertEquals(1, settingsPage().shown("Edit profile").size)

        // Privacy policy and Acknowledgements appear in the main window, unlike Edit profile, and
        // back returns to More.
        root.tap("Privacy policy")
        waitFor { root.shown("This policy explains what we collect").isNotEmpty() }
        main.get().onBackPressed()
        root.tap("Acknowledgements")
        waitFor { root.shown("This app uses open source software").isNotEmpty() }
    }

    @Test
    fun privacyPolicySettingsPageShowsThePolicy() {
        // Builds the settings page directly from an intent carrying the PrivacyPolicy settings
        // type, without going through More.
        val intent = Intent(RuntimeEnvironment.getApplication(), SecondLevelSettingsActivity::class.java)
            .putExtra("settingsType", SecondLevelSettingsActivity.SettingsType.PrivacyPolicy)
        val page = Robolectric.buildActivity(SecondLevelSettingsActivity::class.java, intent).setup().get().window.decorView
        waitFor { page.shown("You can ask for a copy of your information").isNotEmpty() }
    }

    @Test
    fun helpListsTheFaqSectionsAndATapShowsTheAnswer() {
        root.tap("More")
        root.tap("Help")
        val page = settingsPage()
        waitFor { page.shown("How do I sign out?").isNotEmpty() }
        assertEquals(1, page.shown("Your account").size)
        val question = page.shown("How do I sign out?").single()
        // ExpandableListView takes taps through performItemClick with the row's flat position and
        // id, so the question view's position is looked up first. The idle lets the group expand
        // before the answer is awaited.
        val list = page.findViewById<ExpandableListView>(R.id.help_faqs)!!
        val row = list.getPositionForView(question)
        list.performItemClick(question, row, list.getItemIdAtPosition(row))
        idle()
        waitFor { page.shown("Go to More and choose Log out.").isNotEmpty() }
    }

    @Test
    fun helpThatFailsToLoadShowsTheBannerAndRetryLoadsIt() {
        // Only the next help request fails. The first load therefore shows the retry banner, and
        // tapping it loads the sections.
        server.failNext("help")
        root.tap("More")
        root.tap("Help")
        val page = settingsPage()
        page.tap("Tap to retry")
        waitFor { page.shown("Watching").isNotEmpty() }
    }

    @Test
    fun logOutConfirmedSignsOutAndRestartsAtTheSplash() {
        root.tap("More")
        root.tap("Log out")
        // Cancelling the confirmation starts nothing. The next Log out tap opens the dialog again,
        // and the one after it confirms.
        root.tap("Cancel")
        assertEquals(null, shadowOf(main.get()).nextStartedActivity)
        root.tap("Log out")
        root.tap("Log out")
        waitFor { main.get().isFinishing }

        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
        // NEW_TASK together with CLEAR_TASK replaces the whole task with the splash. The
        // preference store no longer reports a login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertFalse(MediaApp.requireApp().getPreferenceStore().isLoggedIn())
    }
}
