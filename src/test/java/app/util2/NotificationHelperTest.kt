/*
 * Checks NotificationHelper against Robolectric shadows. Repeated permission requests ask the
 * system once and then open the app's notification settings. MainActivity shows a reminder dialog
 * while notifications are disabled, and answering it stores a version so the reminder is no longer
 * due.
 */
package app.util2

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import com.valralor.android.R
import dialog.NotificationDialog
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.startContentServer

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startContentServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theSystemPromptIsAskedForOnceThenTheSettingsOpen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The same call twice with the same request code: the first raises the system prompt and
        // the second goes to settings instead.
        NotificationHelper.requestNotificationPermission(activity, 7)
        NotificationHelper.requestNotificationPermission(activity, 7)

        val shadow = shadowOf(activity)
        // POST_NOTIFICATIONS is the only permission that was requested.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadow.lastRequestedPermission.requestedPermissions.toList())
        // newest first: the settings, then the one system prompt
        assertEquals(listOf("android.settings.APP_NOTIFICATION_SETTINGS", PackageManager.ACTION_REQUEST_PERMISSIONS),
            generateSequence { shadow.nextStartedActivity }.map { it.action }.toList())
    }

    @Test
    fun theMainScreenRemindsWhileNotificationsAreOffUntilTheReminderIsAnswered() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Seeds the stored dismissed version before MainActivity is set up, so the reminder check
        // runs against this value.
        MediaApp.requirePreferenceStore().dismissedNotificationVersion = 1073
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val reminder = main.supportFragmentManager.findFragmentByTag("tag_notification_dialog") as NotificationDialog

        // Choosing later moves the stored version from 1073 to 1074, one above the seeded value.
        // After that, shouldShowNotificationReminder returns false.
        reminder.requireView().findViewById<View>(R.id.notificationDialog_later)!!.performClick()

        assertEquals(1074, MediaApp.requirePreferenceStore().dismissedNotificationVersion)
        assertFalse(NotificationHelper.shouldShowNotificationReminder(app))
    }
}
