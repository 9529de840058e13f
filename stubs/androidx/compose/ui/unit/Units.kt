// Stands in for Compose's units (not served here): Dp, sp (TextUnit), IntSize and Density, small
// value types the stand-in turns into pixels with the display's density.
package androidx.compose.ui.unit

import android.content.Context
import android.view.View
import kotlin.math.roundToInt

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
    operator fun plus(other: Dp) = Dp(value + other.value)
    operator fun minus(other: Dp) = Dp(value - other.value)
    operator fun times(other: Int) = Dp(value * other)
    operator fun times(other: Float) = Dp(value * other)
    operator fun div(other: Int) = Dp(value / other)
    operator fun div(other: Float) = Dp(value / other)
    override fun compareTo(other: Dp) = value.compareTo(other.value)
}

val Int.dp: Dp get() = Dp(toFloat())
val Double.dp: Dp get() = Dp(toFloat())
val Float.dp: Dp get() = Dp(this)

@JvmInline
value class TextUnit(val value: Float) {
    companion object {
        val Unspecified = TextUnit(Float.NaN)
    }
}

val Int.sp: TextUnit get() = TextUnit(toFloat())
val Double.sp: TextUnit get() = TextUnit(toFloat())

/**
 * Lacks the width and height that Compose's IntSize has.
 */
@JvmInline
value class IntSize(private val packed: Long)

/**
 * Compose's Density also has fontScale and sp conversions; this one has only density and Dp.toPx.
 */
interface Density {
    val density: Float
    fun Dp.toPx(): Float = value * density
}

internal class ContextDensity(override val density: Float) : Density {
    constructor(context: Context) : this(context.resources.displayMetrics.density)
}

/** [dp] in whole pixels on this view's display. */
internal fun View.dpToPx(dp: Dp): Int = (dp.value * resources.displayMetrics.density).roundToInt()
