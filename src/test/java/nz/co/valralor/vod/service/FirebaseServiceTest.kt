package nz.co.valralor.vod.service

import android.app.Notification
import android.app.NotificationManager
import app.util2.DeepLinkUtils
import app.util2.NotificationHelper
import com.adobe.marketing.mobile.MobileCore
import com.google.firebase.messaging.RemoteMessage
import com.valralor.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)

    private fun receive(data: Map<String, String>) = Robolectric.setupService(FirebaseService::class.java)
        .onMessageReceived(RemoteMessage.Builder("app").setMessageId("m1").setData(data).build())

    @Test
    fun aMessageIsPostedOnTheAppsChannelAndItsTapOpensTheSplashAtTheShow() {
        receive(mapOf("title" to "New episode", "url" to "https://www.valralor.co.nz/shows/drama/123", "notification_id" to "c7"))

        val posted = notifications.allNotifications.single()
        val channelId = app.getString(R.string.default_notification_channel_id)
        assertNotNull(manager.getNotificationChannel(channelId))
        assertEquals(channelId, posted.channelId)
        assertEquals("New episode", posted.extras.getString(Notification.EXTRA_TITLE))
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals("nz.co.valralor.vod.ui.splash.SplashActivity", opened.component!!.className)
        assertTrue(opened.hasExtra("google.message_id"))
        assertEquals("123", DeepLinkUtils.parseShowIntent(opened)["show_id"])

        NotificationHelper.handleNotificationIntent(opened)
        val clicked = MobileCore.actions.last()
        assertEquals("PushNotificationClicked" to "c7", clicked.name to clicked.data["campaignCreativeID"])
    }

    @Test
    fun aMessageWithoutDataPostsNothing() {
        receive(emptyMap())

        assertTrue(notifications.allNotifications.isEmpty())
    }
}
