/*
 * Context helpers for intents, device identity, system services and window layout. The device ID
 * is cached in memory and backed by an installation file in app storage.
 */
package app.ui2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import java.util.UUID

fun Context.addNewTaskFlagIfRequired(intent: Intent): Intent {
	// An Activity can start another activity in its own task, but any other Context needs
	// FLAG_ACTIVITY_NEW_TASK.
	return if (this is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

private var cachedDeviceId : String? = null
/**
 * Synchronized so that one caller at a time reads and writes the shared cache and the installation
 * file.
 */
@Synchronized fun Context.getDeviceId(useAndroidId: Boolean, forceRefresh: Boolean): String {
	var value = if (forceRefresh) null else cachedDeviceId
	if (value != null && !forceRefresh) return value
	if (useAndroidId) {
		value = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
	}
	// If ANDROID_ID is missing or shorter than 16 characters, the code falls back to a UUID kept
	// in the installation file.
	if (value == null || value.length < 16) {
		val installation = filesDir.resolve("installation")
		// With forceRefresh set, the existing file is skipped and a fresh UUID is written.
		if (installation.exists() && !forceRefresh) {
			value = installation.readText()
			if (value.isEmpty()) {
				installation.delete()
				// The empty file is deleted and the call retries with forceRefresh, so a new UUID
				// is written if ANDROID_ID is still unusable. The retry holds the same lock.
				return getDeviceId(useAndroidId, true)
			}
		} else {
			value = UUID.randomUUID().toString()
			installation.writeText(value)
		}
	}
	cachedDeviceId = value
	return value
}

fun Context.getDisplaySize(realSize: Boolean) = windowManager.defaultDisplay.getDisplaySize(realSize)

val Context.inputMethodManager: InputMethodManager
	get() = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.windowManager: WindowManager
	get() = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.launchUrl(url: String, useChooser: Boolean): Boolean {
	var intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
	// The chooser wraps the intent first, so the new-task flag lands on the intent that is
	// actually started.
	if (useChooser) intent = Intent.createChooser(intent, null)
	intent = addNewTaskFlagIfRequired(intent)
	try {
		startActivity(intent)
		return true
	} catch (e: ActivityNotFoundException) {
		return false
	}
}

/**
 * Lays the window out behind the system bars (edge to edge), or back within them.
 */
fun Activity.setEdgeToEdge(enabled: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, !enabled)
