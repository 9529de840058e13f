// Stands in for Compose's foundation layouts (not served here): Box is a FrameLayout, Row and
// Column are LinearLayouts (arrangement as gravity, spacing or even gaps), Spacer a plain View;
// the size and padding modifiers become LayoutParams, margins and paddings (node/Views.kt).
package androidx.compose.foundation.layout

import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.AlignMod
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.CView
import androidx.compose.ui.node.PaddingMod
import androidx.compose.ui.node.RatioMod
import androidx.compose.ui.node.SizeMod
import androidx.compose.ui.node.WeightMod
import androidx.compose.ui.node.emitContainer
import androidx.compose.ui.node.emitView
import androidx.compose.ui.node.linear
import androidx.compose.ui.node.spacing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.dpToPx

interface BoxScope {
    fun Modifier.align(alignment: Alignment): Modifier = then(AlignMod(alignment.gravity))
}

interface RowScope {
    /**
     * Takes no fill argument, where Compose's weight has one, true by default.
     */
    fun Modifier.weight(weight: Float): Modifier = then(WeightMod(weight))
    fun Modifier.align(alignment: Alignment.Vertical): Modifier = then(AlignMod(alignment.gravity))
}

interface ColumnScope {
    fun Modifier.weight(weight: Float): Modifier = then(WeightMod(weight))
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier = then(AlignMod(alignment.gravity))
}

private object BoxScopeInstance : BoxScope
private object RowScopeInstance : RowScope
private object ColumnScopeInstance : ColumnScope

/**
 * Only these values exist here; Compose also has End, Bottom, SpaceBetween and SpaceAround.
 */
object Arrangement {
    interface Horizontal
    interface Vertical
    interface HorizontalOrVertical : Horizontal, Vertical

    /** [position]: 0 start, 1 centre, 2 end of the main axis. */
    internal class Spec(val position: Int, val spacing: Dp = 0.dp, val evenly: Boolean = false) : HorizontalOrVertical

    val Start: Horizontal = Spec(0)
    val Top: Vertical = Spec(0)
    val Center: HorizontalOrVertical = Spec(1)
    val SpaceEvenly: HorizontalOrVertical = Spec(0, evenly = true)
    fun spacedBy(space: Dp): HorizontalOrVertical = Spec(0, space)
}

@Composable
fun Box(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit = {},
) {
    emitContainer(Pair("Box", content.javaClass), modifier, { CBox(it) }, contentAlignment.gravity) {
        BoxScopeInstance.content()
    }
}

/**
 * Only Arrangement's own values pass the cast to Spec here, where Compose also accepts custom
 * arrangements.
 */
@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) = linearLayout(Pair("Row", content.javaClass), modifier, false, horizontalArrangement as Arrangement.Spec,
    arrayOf(Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END), verticalAlignment.gravity) { RowScopeInstance.content() }

@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) = linearLayout(Pair("Column", content.javaClass), modifier, true, verticalArrangement as Arrangement.Spec,
    arrayOf(Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM), horizontalAlignment.gravity) { ColumnScopeInstance.content() }

/** A Row or Column: [mainGravity] holds the main axis's start, centre and end gravities. */
@Composable
private fun linearLayout(
    type: Any,
    modifier: Modifier,
    vertical: Boolean,
    spec: Arrangement.Spec,
    mainGravity: Array<Int>,
    crossGravity: Int,
    content: () -> Unit,
) {
    emitContainer(type, modifier, linear(vertical), update = {
        it.gravity = mainGravity[spec.position] or crossGravity
        it.evenly = spec.evenly
        it.spacing(it.dpToPx(spec.spacing))
    }, content = content)
}

@Composable
fun Spacer(modifier: Modifier) {
    emitView("Spacer", modifier, { CView(it) })
}

class PaddingValues(
    internal val start: Dp = 0.dp,
    internal val top: Dp = 0.dp,
    internal val end: Dp = 0.dp,
    internal val bottom: Dp = 0.dp,
)

fun PaddingValues(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): PaddingValues =
    PaddingValues(horizontal, vertical, horizontal, vertical)

fun Modifier.padding(all: Dp): Modifier = then(PaddingMod(all, all, all, all))

fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier =
    then(PaddingMod(horizontal, vertical, horizontal, vertical))

fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
    then(PaddingMod(start, top, end, bottom))

fun Modifier.width(width: Dp): Modifier = then(SizeMod(width = width))
fun Modifier.height(height: Dp): Modifier = then(SizeMod(height = height))
fun Modifier.size(size: Dp): Modifier = then(SizeMod(width = size, height = size))
fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = then(SizeMod(fillWidth = fraction))
fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = then(SizeMod(fillHeight = fraction))
fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = then(SizeMod(fillWidth = fraction, fillHeight = fraction))
fun Modifier.wrapContentWidth(): Modifier = then(SizeMod(wrapWidth = true))
fun Modifier.wrapContentSize(): Modifier = then(SizeMod(wrapWidth = true, wrapHeight = true))

fun Modifier.wrapContentHeight(align: Alignment.Vertical = Alignment.CenterVertically): Modifier =
    then(SizeMod(wrapHeight = true, contentGravity = align.gravity))

fun Modifier.heightIn(min: Dp? = null, max: Dp? = null): Modifier = then(SizeMod(minHeight = min, maxHeight = max))

fun Modifier.defaultMinSize(minWidth: Dp? = null, minHeight: Dp? = null): Modifier =
    then(SizeMod(minWidth = minWidth, minHeight = minHeight))

fun Modifier.aspectRatio(ratio: Float): Modifier = then(RatioMod(ratio))

/** No system bars are drawn over the content here, so there is no inset to pad. */
fun Modifier.statusBarsPadding(): Modifier = this

fun Modifier.navigationBarsPadding(): Modifier = this
