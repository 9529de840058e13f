/*
 * Writes each lifecycle event it is given as a line in the Crashlytics log, which goes out with
 * the next crash report.
 */
package tracking

import androidx.lifecycle.Lifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Leaves the main screen's lifecycle events in the crash log, so a crash report shows what the
 * screen was doing.
 */
object LifecycleTracker {
    fun track(event: Lifecycle.Event) {
        FirebaseCrashlytics.getInstance().log("Main screen: $event")
    }
}
