/*
 * Builds one notification per push. The title and body come from the notification block, or else
 * from the data. The data pairs are copied as extras onto the launch intent. The notification id
 * is derived from the message id, so a repeated message replaces its own notification.
 */
package messaging

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp

/**
 * Shows a push message as a notification on the default channel. A tap starts the app at the
 * splash with the message's data, which hands it to NotificationHelper and the deep links.
 */
object MessageHandler {

    @JvmStatic
    fun handle(message: RemoteMessage) {
        val data = message.data
        // A message without data has nothing to open, so nothing is shown.
        if (data.isEmpty()) return
        val context = MediaApp.requireApp()
        val title = message.notification?.title ?: data["title"]
        val body = message.notification?.body ?: data["body"]
        // The launcher activity is the splash.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("google.message_id", message.messageId)
            .putExtra("gcm.notification.title", title)
            .putExtra("gcm.notification.body", body)
        // Data entries are added after the fixed extras, so a data key with the same name
        // overwrites one of them.
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // The same hash is both the notification id and the PendingIntent request code, so a
        // repeated message id updates the existing notification and its intent instead of adding
        // one. Without a message id, the data map's text is hashed.
        val notificationId = (message.messageId ?: data.toString()).hashCode()
        val notification = NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }
}
