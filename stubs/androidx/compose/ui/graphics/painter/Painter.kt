// Stands in for Compose's Painter (not served here): a wrapper of an Android Drawable that Image,
// Icon and paint draw.
package androidx.compose.ui.graphics.painter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

open class Painter internal constructor(internal val drawable: Drawable?) {
    val intrinsicSize: Size
        get() = Size(drawable?.intrinsicWidth?.toFloat() ?: Float.NaN, drawable?.intrinsicHeight?.toFloat() ?: Float.NaN)

    /**
     * Takes no alpha or colorFilter, unlike Compose's Painter.draw.
     */
    fun DrawScope.draw(size: Size) {
        val d = drawable?.constantState?.newDrawable()?.mutate() ?: return
        d.setBounds(0, 0, size.width.toInt(), size.height.toInt())
        d.draw(canvas)
    }
}
