// Stands in for Compose's rounded shapes (not served here): corners in dp or percent of the
// shorter side, drawn as an Android Path.
package androidx.compose.foundation.shape

import android.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class RoundedCornerShape internal constructor(private val corners: List<(Float, Density) -> Float>) : Shape {
    /**
     * Start stays on the left even in right-to-left layouts, where Compose mirrors the corners.
     */
    override fun path(width: Float, height: Float, density: Density): Path {
        val r = corners.map { it(minOf(width, height), density).coerceIn(0f, minOf(width, height) / 2) }
        // topStart, topEnd, bottomEnd, bottomStart, as x/y radii clockwise from the top left
        val radii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
        return Path().apply { addRoundRect(0f, 0f, width, height, radii, Path.Direction.CW) }
    }
}

private fun dpCorner(size: Dp): (Float, Density) -> Float = { _, d -> size.value * d.density }

fun RoundedCornerShape(percent: Int): RoundedCornerShape =
    RoundedCornerShape(List(4) { { side: Float, _: Density -> side * percent / 100f } })

fun RoundedCornerShape(size: Float): RoundedCornerShape = RoundedCornerShape(List(4) { { _: Float, _: Density -> size } })

fun RoundedCornerShape(size: Dp): RoundedCornerShape = RoundedCornerShape(List(4) { dpCorner(size) })

fun RoundedCornerShape(
    topStart: Dp = 0.dp,
    topEnd: Dp = 0.dp,
    bottomEnd: Dp = 0.dp,
    bottomStart: Dp = 0.dp,
): RoundedCornerShape = RoundedCornerShape(listOf(topStart, topEnd, bottomEnd, bottomStart).map { dpCorner(it) })

val CircleShape = RoundedCornerShape(50)
