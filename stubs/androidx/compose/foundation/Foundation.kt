// Stands in for Compose's foundation basics (not served here): background and border draw in the
// View's bounds, clickable sets its click listener, Image is an ImageView, verticalScroll puts the
// layout in a ScrollView whose position a ScrollState holds.
package androidx.compose.foundation

import android.widget.ScrollView
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.CImage
import androidx.compose.ui.node.ClickMod
import androidx.compose.ui.node.DrawMod
import androidx.compose.ui.node.FillDrawable
import androidx.compose.ui.node.ScrollMod
import androidx.compose.ui.node.emitView
import androidx.compose.ui.unit.Dp

@RequiresOptIn
annotation class ExperimentalFoundationApi

/** What a clickable draws when pressed; the stand-in draws no ripple. */
interface Indication

fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier =
    then(DrawMod { FillDrawable(shape, it.resources.displayMetrics.density, color = color) })

fun Modifier.background(brush: Brush, shape: Shape = RectangleShape, alpha: Float = 1f): Modifier =
    then(DrawMod { FillDrawable(shape, it.resources.displayMetrics.density, brush = brush, alpha = alpha) })

fun Modifier.border(width: Dp, color: Color, shape: Shape): Modifier = then(DrawMod {
    val density = it.resources.displayMetrics.density
    FillDrawable(shape, density, color = color, strokeWidth = width.value * density)
})

fun Modifier.clickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = then(ClickMod(enabled, null, onClick))

fun Modifier.clickable(
    interactionSource: MutableInteractionSource?,
    indication: Indication?,
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = then(ClickMod(enabled, interactionSource, onClick))

@Composable
fun Image(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    emitView("Image", modifier, { CImage(it) }, update = {
        it.setImageDrawable(painter.drawable)
        it.scaleType = contentScale.scaleType
        it.contentDescription = contentDescription
    })
}

class ScrollState internal constructor(initial: Int) {
    private val position: MutableState<Int> = mutableStateOf(initial)
    internal var view: ScrollView? = null

    /** The scroll position in pixels; a State, so readers update as the list scrolls. */
    val value: Int get() = position.value

    internal fun bind(scrollView: ScrollView) {
        if (view !== scrollView) {
            view = scrollView
            scrollView.post { scrollView.scrollTo(0, position.value) }
        }
        (scrollView as? androidx.compose.ui.node.CScroll)?.onScroll = { position.value = it }
    }
}

@Composable
fun rememberScrollState(initial: Int = 0): ScrollState = remember { ScrollState(initial) }

fun Modifier.verticalScroll(state: ScrollState): Modifier = then(ScrollMod { state.bind(it) })
