/*
 * Number conversions that round up to Int and turn dp into pixels using the display density.
 */
package app.ui2

import android.content.Context
import kotlin.math.ceil

fun Number.toCeilInt(): Int {
	return when (this) {
		is Int -> toInt()
		is Double -> ceil(toDouble()).toInt()
		else -> ceil(toDouble()).toInt()
	}
}

@Suppress("NOTHING_TO_INLINE")
inline fun Int.dpToPx(context: Context): Int {
	// The result truncates toward zero, so 3 dp at density 1.5 gives 4.
	return (this * context.resources.displayMetrics.density).toInt()
}
