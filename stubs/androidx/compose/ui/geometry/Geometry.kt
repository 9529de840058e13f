// Stands in for Compose's geometry (not served here): Offset and Size in pixels.
package androidx.compose.ui.geometry

data class Offset(val x: Float, val y: Float) {
    companion object {
        val Zero = Offset(0f, 0f)
        val Infinite = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        val Unspecified = Offset(Float.NaN, Float.NaN)
    }
}

/**
 * Unlike Compose's Size, this has no Zero or Unspecified constants and no minDimension or
 * maxDimension.
 */
data class Size(val width: Float, val height: Float)
