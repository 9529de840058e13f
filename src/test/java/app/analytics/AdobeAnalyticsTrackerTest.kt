/*
 * Robolectric tests of AdobeAnalyticsTracker, using Audience and Identity objects whose
 * visitorProfile and syncedIdentifiers the tests set and read. The tests cover the segments
 * fetched after a privacy opt-in and the identity syncs made on sign-in and sign-out.
 */
package app.analytics

import android.app.Activity
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.adobe.marketing.mobile.Audience
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.VisitorID.AuthenticationState.AUTHENTICATED
import com.adobe.marketing.mobile.VisitorID.AuthenticationState.LOGGED_OUT
import di.AppInjector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdobeAnalyticsTrackerTest {
    private val app = RuntimeEnvironment.getApplication()
    private var user: String? = "u1"
    /**
     * user is a var that the injector reads on each call, so setting it to null later makes the
     * tracker see a signed-out user.
     */
    private val tracker = AdobeAnalyticsTracker("android", "1.0", object : AppInjector {
        override fun userId() = user
        override fun birthYear(): String? = null
        override fun gender(): String? = null
    }, { true }, { true })

    @Test
    fun optInFetchesTheVisitorsSegmentsAfterTheDebounce() {
        AdobeAnalyticsTracker.initialize(app, "app-id")
        // The profile value under "nz" is the comma-separated segment string the tracker is
        // expected to split.
        Audience.visitorProfile["nz"] = "seg=sport,news"
        // Opting out and then in gives the tracker an opt-in transition to react to.
        AdobeAnalyticsTracker.setPrivacyOptIn(false)
        AdobeAnalyticsTracker.setPrivacyOptIn(true)
        // Runs the main looper two seconds ahead, so the debounced fetch has happened before the
        // assertions.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        // The segments must be emitted as a list and also stored raw under the "segments"
        // preference.
        assertEquals(listOf("sport", "news"), tracker.observeSegments().blockingFirst())
        assertEquals("sport,news", PreferenceManager.getDefaultSharedPreferences(app).getString("segments", null))
    }

    @Test
    fun identityIsSyncedOnceBySignInAndLoggedOutUnderThePreviousId() {
        AdobeAnalyticsTracker.initialize(app, "app-id")
        // Two starts with the same user must produce one AUTHENTICATED sync only, which the exact
        // two-item list checks.
        tracker.onActivityStarted(Activity())
        tracker.onActivityStarted(Activity())
        // The user is cleared before sign-out, yet the expected logged-out sync still carries u1,
        // the id before sign-out.
        user = null
        tracker.trackSignOut()

        assertEquals(listOf("u1 $AUTHENTICATED", "u1 $LOGGED_OUT"),
            Identity.syncedIdentifiers.map { "${it.id} ${it.authenticationState}" })
    }
}
