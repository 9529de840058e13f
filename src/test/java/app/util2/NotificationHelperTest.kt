package app.util2

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import nz.co.valralor.vod.MediaApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSystemPromptIsAskedForOnceThenTheSettingsOpen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        NotificationHelper.requestNotificationPermission(activity, 7)
        NotificationHelper.requestNotificationPermission(activity, 7)

        val shadow = shadowOf(activity)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadow.lastRequestedPermission.requestedPermissions.toList())
        // newest first: the settings, then the one system prompt
        assertEquals(listOf("android.settings.APP_NOTIFICATION_SETTINGS", PackageManager.ACTION_REQUEST_PERMISSIONS),
            generateSequence { shadow.nextStartedActivity }.map { it.action }.toList())
    }

    @Test
    fun theReminderShowsWhileNotificationsAreOffUntilDismissedAtItsVersion() {
        val preferences = MediaApp.requireAppRepositories()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        preferences.dismissedNotificationVersion = 1073
        assertTrue(NotificationHelper.shouldShowNotificationReminder(app))

        preferences.dismissedNotificationVersion = 1074
        assertFalse(NotificationHelper.shouldShowNotificationReminder(app))
    }
}
