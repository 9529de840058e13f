/*
 * Wraps notification tasks: checking whether notifications are enabled, creating the default
 * channel on Android O and later, handing a launch intent's push data to the app's push handler,
 * and asking for the notification permission or opening the settings screen. The preference store
 * holds the permission state. requestNotificationPermission records a request before making it,
 * and needsPermissionRequest reads that record, so later calls open settings instead.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage
import com.valralor.android.R

import ads.logging.substringBounded
import nz.co.valralor.vod.MediaApp

object NotificationHelper {

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun createDefaultChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            val defaultChannelId = context.resources.getString(R.string.default_notification_channel_id)
            // The channel is created only when none exists under this id, so repeat calls leave it
            // alone. A null manager skips creation.
            if (notificationManager?.getNotificationChannel(defaultChannelId) == null) {
                val title = "Releases"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(defaultChannelId, title, importance)
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }

    @JvmStatic
    fun createChannels(context: Context) {
        createDefaultChannel(context)
    }

    /**
     * Puts the package name under two extra keys and adds the app uid, so the settings action gets
     * the app identity in each of these forms.
     */
    private fun buildSettingsIntent(context: Context) = Intent().apply {
        action = "android.settings.APP_NOTIFICATION_SETTINGS"
        putExtra("app_package", context.packageName)
        putExtra("app_uid", context.applicationInfo.uid)
        putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
    }

    @JvmStatic
    fun handleNotificationIntent(launchIntent: Intent) {
        val notificationIntent = launchIntent.extras ?: return
        val remoteMessage = RemoteMessage(notificationIntent)
        // Prefers the notification_id data field. Otherwise it uses the notification body cut by
        // substringBounded(0, 20), and may pass null when neither exists.
        val notificationCampaignId = remoteMessage.data["notification_id"] ?: run {
            val notificationContent = remoteMessage.notification
            notificationContent?.body?.substringBounded(0, 20)
        }
        val pushHandler = MediaApp.requireApp().getCoreServices()!!.pushHandler
        pushHandler.handleNotificationId(notificationCampaignId)
    }

    @JvmStatic
    fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        if (needsPermissionRequest()) {
            MediaApp.requirePreferenceStore().markNotificationPermissionRequested()
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
        } else {
            // Any exception from launching settings is caught and ignored, so the call returns
            // quietly.
            try {
                val intent = buildSettingsIntent(activity)
                activity.startActivity(intent)
            } catch (e: Exception) {

            }
        }
    }

    @JvmStatic
    fun needsPermissionRequest(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !MediaApp.requirePreferenceStore().hasRequestedNotificationPermission()
    }

    /**
     * The reminder is shown while notifications are disabled and it has not been
     * dismissed for the current version.
     */
    @JvmStatic
    fun shouldShowNotificationReminder(context: Context): Boolean {
        // A stored dismissed version at or above this value hides the reminder: a stored 1074
        // hides it, and 1073 lets it show while notifications are off.
        val currentVersion = 1074
        val hideNotificationReminder = MediaApp.requirePreferenceStore().dismissedNotificationVersion
            .let { version ->
                version >= currentVersion
            }

        return if (!areNotificationsEnabled(context) && !hideNotificationReminder) true
        else false
    }

}
