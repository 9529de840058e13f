// Stands in for Compose's DrawScope (not served here): drawing onto the android.graphics.Canvas of
// the View that a drawWithCache modifier decorates.
package androidx.compose.ui.graphics.drawscope

import android.graphics.Canvas
import androidx.compose.ui.geometry.Size

/**
 * Unlike Compose's DrawScope, this offers no draw calls, only size.
 */
class DrawScope internal constructor(internal val canvas: Canvas, val size: Size)

inline fun DrawScope.translate(left: Float = 0f, top: Float = 0f, block: DrawScope.() -> Unit) {
    val saved = canvasSave()
    canvasTranslate(left, top)
    try {
        block()
    } finally {
        canvasRestore(saved)
    }
}

@PublishedApi internal fun DrawScope.canvasSave(): Int = canvas.save()
@PublishedApi internal fun DrawScope.canvasTranslate(left: Float, top: Float) = canvas.translate(left, top)
@PublishedApi internal fun DrawScope.canvasRestore(count: Int) = canvas.restoreToCount(count)
