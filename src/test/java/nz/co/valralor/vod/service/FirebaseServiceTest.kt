/*
 * Delivers data-only RemoteMessages to a FirebaseService built by Robolectric and inspects what
 * the shadow NotificationManager records. The first test follows one push end to end. The
 * notification is posted on the default channel, and its content intent relaunches SplashActivity
 * for a signed-in user. The forwarded intent carries show_id into MainActivity, and the click and
 * the page view are checked in MobileCore's recorded actions and states. Other tests check that an
 * empty data map posts nothing, and that a signed-out MainActivity subscribes the Braze user to
 * push.
 */
package nz.co.valralor.vod.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.adobe.marketing.mobile.MobileCore
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.google.firebase.messaging.RemoteMessage
import com.valralor.android.R
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.signIn
import testing.startContentServer
import testing.texts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startContentServer()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)

    @After
    fun stop() = server.stop()

    /**
     * Each call sets up a fresh service instance and hands it one message with a fixed message id.
     */
    private fun receive(data: Map<String, String>) = Robolectric.setupService(FirebaseService::class.java)
        .onMessageReceived(RemoteMessage.Builder("app").setMessageId("m1").setData(data).build())

    @Test
    fun aPushIsPostedOnTheAppsChannelAndOpeningItEndsOnTheLinkedShowsPage() {
        receive(mapOf("title" to "New episode", "url" to "https://www.valralor.co.nz/shows/drama/kitchen-rivals", "notification_id" to "c7"))
        val posted = notifications.allNotifications.single()
        val channelId = app.getString(R.string.default_notification_channel_id)
        // The channel must exist in the manager, not merely be named on the notification.
        assertNotNull(manager.getNotificationChannel(channelId))
        assertEquals(channelId to "New episode", posted.channelId to posted.extras.getString(Notification.EXTRA_TITLE))

        // Signing in before the splash starts lets it move on to the next screen rather than
        // stopping at registration.
        signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        var next: Intent? = null
        // Polls the splash until it starts an activity, and keeps that intent for the MainActivity
        // launch below.
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals("kitchen-rivals", next!!.getStringExtra("show_id"))
        // The notification_id from the data map comes back as campaignCreativeID on the last
        // PushNotificationClicked action.
        assertEquals("c7", MobileCore.actions.last { it.name == "PushNotificationClicked" }.data["campaignCreativeID"])

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitFor { "Opening Night" in main.texts() }
        // pageName joins the page kind and the show title with a pipe.
        assertEquals("show-page|Kitchen Rivals", MobileCore.states.last().data["pageName"])
    }

    @Test
    fun aMessageWithoutDataPostsNothing() {
        receive(emptyMap())

        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun signedOutTheMainScreenSubscribesBrazeToPushWhileNotificationsAreOn() {
        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertEquals(NotificationSubscriptionType.SUBSCRIBED, Braze.getInstance(app).currentUser!!.pushSubscription)
    }
}
