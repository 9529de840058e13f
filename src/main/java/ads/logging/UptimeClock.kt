/*
 * Clock backed by SystemClock.elapsedRealtime, which counts deep sleep; prints "Uptime".
 */
package ads.logging

import android.os.SystemClock

object UptimeClock : Clock {
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    override fun toString(): String = "Uptime"
}
