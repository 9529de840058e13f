/*
 * A single stateless helper; nothing is kept between calls.
 */
package scheduling

import android.os.Handler
import android.os.Looper

/**
 * Runs work later on the main thread.
 */
object Scheduler {
    fun runDelayed(delayMillis: Long, action: () -> Unit) {
        // Each call posts to a new Handler on the main looper, and even a delay of 0 runs the
        // action only after the current main-thread work.
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }
}
