/*
 * Keeps one map, shared by every DebounceClickListener, from debounce key to the time of the last
 * accepted tap.
 */
package app.ui2

import android.os.SystemClock
import android.view.View

/**
 * Drops taps that come within a debounce time of the last accepted tap with the same key, so a
 * double tap does not run an action twice; views sharing a key share the time.
 */
object DebounceClicks {
    /**
     * A fresh object, so only listeners given this very instance share its debounce time.
     */
    val DEFAULT_KEY = Any()

    private val lastClicks = HashMap<Any, Long>()

    class DebounceClickListener(
        private val debounceKey: Any,
        private val debounceTime: Long,
        private val listener: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val now = SystemClock.elapsedRealtime()
            val last = lastClicks[debounceKey]
            // Times come from elapsedRealtime, so wall-clock changes do not affect them. A dropped
            // tap does not move the stored time. With debounceTime 500, taps at 1000 and 1400 ms
            // run once, and a tap at 1500 ms runs again.
            if (last != null && now - last < debounceTime) return
            lastClicks[debounceKey] = now
            listener()
        }
    }
}
