/*
 * Reads a system setting through the content resolver. Only the exact string "true" disables
 * tracking, so a missing setting (null) or any other value leaves tracking on.
 */
package tracking

import android.content.Context
import android.provider.Settings

/**
 * Analytics stay off on test-lab devices, which set the "firebase.test.lab" system setting, so
 * automated runs do not count as users.
 */
object TrackingPolicy {
    @JvmStatic
    fun isTrackingDisabled(context: Context): Boolean =
        Settings.System.getString(context.contentResolver, "firebase.test.lab") == "true"
}
