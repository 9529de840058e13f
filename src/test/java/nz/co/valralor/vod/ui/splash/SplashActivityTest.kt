/*
 * Launches SplashActivity against the content server and checks where it leads. Signed out it
 * shows registration, and signed in it starts MainActivity. It can also show a region notice, or
 * an update dialog driven by the minimumBuildNumber and recommendedBuildNumber app params. A
 * failed config request shows an error view that retries on tap. settle polls a condition while
 * letting server responses arrive and advancing the main looper, because the splash waits on both
 * network results and timers. RxJavaPlugins is reset after each test because one test installs a
 * global error handler.
 */
package nz.co.valralor.vod.ui.splash

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.valralor.android.R
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import nz.co.valralor.vod.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import registration.RegistrationContainerFragment
import java.time.Duration
import testing.signIn
import testing.startContentServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = startContentServer()

    @After
    fun stopServer() {
        server.stop()
        RxJavaPlugins.reset()
    }

    /** Lets the config requests answer and the splash's timers run. */
    private fun settle(until: () -> Boolean) {
        // Runs up to 100 rounds of a 20 ms real sleep plus 200 ms of looper time, about 20 s of
        // looper time in all. It returns as soon as the condition holds.
        repeat(100) {
            if (until()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun signedOutTheSplashShowsRegistration() {
        val splash = launch()
        settle { splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer) != null }
        assertTrue(splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer) is RegistrationContainerFragment<*>)
    }

    @Test
    fun signedInTheSplashLoadsTheAccountAndStartsTheMainScreen() {
        signIn("ana@example.com", "secret123")
        shadowOf(Looper.getMainLooper()).idle()
        val splash = launch()
        settle { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aRegionWithoutAccessGetsTheNoticeInsteadOfRegistration() {
        server.setAppParam("appAccessGranted", false)
        val splash = launch()
        settle { splash.supportFragmentManager.findFragmentByTag("appNotAvailableOnRegion") != null }
        assertNotNull(splash.supportFragmentManager.findFragmentByTag("appNotAvailableOnRegion"))
        // A condition that never holds runs all 100 rounds, showing that registration does not
        // appear later either.
        settle { false }
        assertEquals(null, splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer))
    }

    @Test
    fun aTooOldVersionCanOnlyUpdate() {
        // With minimumBuildNumber at 1000 the dialog offers no way to decline: its negative button
        // is GONE.
        server.setAppParam("minimumBuildNumber", 1000)
        launch()
        settle { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun declinedOptionalUpdateGoesOnToRegistration() {
        // The same number as recommendedBuildNumber gives a dialog whose negative button declines
        // and continues to registration.
        server.setAppParam("recommendedBuildNumber", 1000)
        val splash = launch()
        settle { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle { splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer) != null }
        assertNotNull(splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer))
    }

    @Test
    fun aFailedConfigLoadShowsTheErrorAndATapRetries() {
        val unhandled = mutableListOf<Throwable>()
        // Collects any error RxJava would send to its global handler, so the test can require that
        // the splash handled the failure itself.
        RxJavaPlugins.setErrorHandler { unhandled += it }
        // Only the next config/app request fails, so the retry tap reaches the server normally.
        server.failNext("config/app")
        val splash = launch()
        val error = splash.findViewById<View>(R.id.splash_error)!!
        settle { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(emptyList<Throwable>(), unhandled)
        error.performClick()
        settle { splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer) != null }
        assertNotNull(splash.supportFragmentManager.findFragmentById(R.id.splash_registrationContainer))
    }
}
