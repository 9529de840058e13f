package nz.co.valralor.vod.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adobe.marketing.mobile.MobileCore
import com.braze.Braze
import com.braze.enums.NotificationSubscriptionType
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import com.google.firebase.messaging.RemoteMessage
import com.valralor.android.R
import contentserver.ContentServer
import nz.co.valralor.vod.models.account.MWAccount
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ContentServer.start().also {
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("endpoint_override", it.baseUrl()).commit()
    }
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)

    @After
    fun stop() = server.stop()

    private fun receive(data: Map<String, String>) = Robolectric.setupService(FirebaseService::class.java)
        .onMessageReceived(RemoteMessage.Builder("app").setMessageId("m1").setData(data).build())

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", condition())
    }

    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun aPushIsPostedOnTheAppsChannelAndOpeningItEndsOnTheLinkedShowsPage() {
        receive(mapOf("title" to "New episode", "url" to "https://www.valralor.co.nz/shows/drama/kitchen-rivals", "notification_id" to "c7"))
        val posted = notifications.allNotifications.single()
        val channelId = app.getString(R.string.default_notification_channel_id)
        assertNotNull(manager.getNotificationChannel(channelId))
        assertEquals(channelId to "New episode", posted.channelId to posted.extras.getString(Notification.EXTRA_TITLE))

        val ignore = object : GigyaLoginCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) = Unit
            override fun onError(error: GigyaError?) = Unit
        }
        Gigya.getInstance(MWAccount::class.java).register("viewer@example.com", "secret-1", mapOf("finalizeRegistration" to true), ignore)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        var next: Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals("kitchen-rivals", next!!.getStringExtra("show_id"))
        assertEquals("c7", MobileCore.actions.last { it.name == "PushNotificationClicked" }.data["campaignCreativeID"])

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitFor { "Opening Night" in texts(main.window.decorView) }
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
