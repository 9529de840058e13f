// Stands in for Compose's graphics (not served here): Color (ARGB in a value class), Brush
// (gradients drawn by an android.graphics.Shader), Shape (a Path in the View's bounds) and
// graphicsLayer (View translation, scale, rotation and alpha).
package androidx.compose.ui.graphics

import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.ViewMod
import androidx.compose.ui.unit.Density

@JvmInline
value class Color(val value: ULong) {
    /**
     * Here the ARGB sits in the low 32 bits of value, unlike Compose, which keeps an sRGB colour's
     * ARGB in the high 32 bits.
     */
    internal val isSpecified: Boolean get() = value <= 0xFFFFFFFFUL
    internal fun toArgb(): Int = value.toInt()

    companion object {
        val Black = Color(0xFF000000)
        val White = Color(0xFFFFFFFF)
        val Transparent = Color(0x00000000)
        val Unspecified = Color(0x100000000UL)
    }
}

fun Color(color: Long): Color = Color((color and 0xFFFFFFFFL).toULong())

fun Color(color: Int): Color = Color(color.toLong())

fun Color(red: Float, green: Float, blue: Float, alpha: Float = 1f): Color {
    fun c(f: Float) = (f.coerceIn(0f, 1f) * 255f + 0.5f).toInt()
    return Color(android.graphics.Color.argb(c(alpha), c(red), c(green), c(blue)))
}

abstract class Brush internal constructor(internal val colors: List<Color>) {
    internal abstract fun shader(width: Float, height: Float): Shader

    internal val argb: IntArray get() = colors.map { it.toArgb() }.toIntArray()

    companion object {
        fun linearGradient(colors: List<Color>, start: Offset = Offset.Zero, end: Offset = Offset.Infinite): Brush =
            object : Brush(colors) {
                override fun shader(width: Float, height: Float): Shader {
                    fun fit(v: Float, max: Float) = if (v.isInfinite()) max else v
                    return LinearGradient(
                        start.x, start.y, fit(end.x, width), fit(end.y, height), argb, null, Shader.TileMode.CLAMP,
                    )
                }
            }

        fun horizontalGradient(colors: List<Color>): Brush = object : Brush(colors) {
            override fun shader(width: Float, height: Float): Shader =
                LinearGradient(0f, 0f, width, 0f, argb, null, Shader.TileMode.CLAMP)
        }

        fun verticalGradient(colors: List<Color>): Brush = object : Brush(colors) {
            override fun shader(width: Float, height: Float): Shader =
                LinearGradient(0f, 0f, 0f, height, argb, null, Shader.TileMode.CLAMP)
        }

        fun radialGradient(
            colors: List<Color>,
            center: Offset = Offset.Unspecified,
            radius: Float = Float.POSITIVE_INFINITY,
        ): Brush = object : Brush(colors) {
            override fun shader(width: Float, height: Float): Shader {
                val x = if (center.x.isNaN()) width / 2 else center.x
                val y = if (center.y.isNaN()) height / 2 else center.y
                // With no radius given, this uses half the larger side, while Compose's
                // radialGradient uses half the smaller side.
                val r = if (radius.isInfinite()) maxOf(width, height, 1f) / 2 else radius
                return RadialGradient(x, y, r, argb, null, Shader.TileMode.CLAMP)
            }
        }
    }
}

/** The outline of a background, border or clip. */
interface Shape {
    fun path(width: Float, height: Float, density: Density): Path
}

internal val RectangleShape = object : Shape {
    override fun path(width: Float, height: Float, density: Density) =
        Path().apply { addRect(0f, 0f, width, height, Path.Direction.CW) }
}

class GraphicsLayerScope internal constructor() {
    var translationY = 0f
}

/**
 * Only translationY reaches the View, unlike Compose's graphicsLayer, whose scope also has alpha,
 * scale, rotation and more.
 */
fun Modifier.graphicsLayer(block: GraphicsLayerScope.() -> Unit): Modifier =
    then(ViewMod { view: View -> view.translationY = GraphicsLayerScope().apply(block).translationY })
