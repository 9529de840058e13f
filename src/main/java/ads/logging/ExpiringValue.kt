/*
 * Holds an optional value and lifetime, stamped with elapsedRealtime at construction.
 */
package ads.logging

import android.os.SystemClock

data class ExpiringValue<T>(
    private val value: T? = null,
    private val expiresIn: Long? = null,
    private val createdAt: Long = SystemClock.elapsedRealtime()
)
