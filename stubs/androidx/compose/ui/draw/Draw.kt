// Stands in for Compose's draw modifiers (not served here): clip sets the View's outline, alpha,
// rotate and scale set View properties, paint and drawWithCache draw behind the content; blur is a
// no-op.
package androidx.compose.ui.draw

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ClipMod
import androidx.compose.ui.node.DrawMod
import androidx.compose.ui.node.ViewMod
import androidx.compose.ui.unit.Dp

fun Modifier.clip(shape: Shape): Modifier = then(ClipMod(shape))

fun Modifier.alpha(alpha: Float): Modifier = then(ViewMod { it.alpha = alpha })

fun Modifier.rotate(degrees: Float): Modifier = then(ViewMod { it.rotation = degrees })

fun Modifier.scale(scale: Float): Modifier = then(ViewMod { it.scaleX = scale; it.scaleY = scale })

fun Modifier.blur(radius: Dp): Modifier = this

/**
 * alignment and contentScale are ignored. A painter with no drawable draws a transparent
 * ColorDrawable.
 */
fun Modifier.paint(painter: Painter, alignment: Alignment = Alignment.Center, contentScale: ContentScale = ContentScale.Inside): Modifier =
    then(DrawMod { view -> painter.drawable?.constantState?.newDrawable(view.resources)?.mutate() ?: ColorDrawable(0) })

class DrawResult internal constructor(internal val block: DrawScope.() -> Unit)

class CacheDrawScope internal constructor(val size: Size) {
    fun onDrawBehind(block: DrawScope.() -> Unit): DrawResult = DrawResult(block)
}

fun Modifier.drawWithCache(onBuildDrawCache: CacheDrawScope.() -> DrawResult): Modifier =
    then(DrawMod { CacheDrawable(onBuildDrawCache) })

/** Builds its drawing when its size changes and draws it behind the View's content. */
private class CacheDrawable(private val build: CacheDrawScope.() -> DrawResult) : Drawable() {
    private var result: DrawResult? = null

    // The drawing is rebuilt only when the bounds change. Unlike Compose, a State read inside the
    // build block never triggers a rebuild.
    override fun onBoundsChange(bounds: android.graphics.Rect) {
        result = CacheDrawScope(Size(bounds.width().toFloat(), bounds.height().toFloat())).build()
    }

    override fun draw(canvas: Canvas) {
        val r = result ?: return
        val save = canvas.save()
        canvas.clipRect(bounds)
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        DrawScope(canvas, Size(bounds.width().toFloat(), bounds.height().toFloat())).apply(r.block)
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
