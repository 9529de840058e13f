// Stands in for Compose's staggered grid (not served here): a vertical scrolling list of rows,
// each a LinearLayout of equal-width cells holding the items in order, each item at its cell's width.
package androidx.compose.foundation.lazy.staggeredgrid

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.scrollingList
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.CView
import androidx.compose.ui.node.SizeMod
import androidx.compose.ui.node.WeightMod
import androidx.compose.ui.node.emitContainer
import androidx.compose.ui.node.emitView
import androidx.compose.ui.node.linear
import androidx.compose.ui.node.spacing
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.dpToPx

sealed interface StaggeredGridCells {
    class Fixed(val count: Int) : StaggeredGridCells
}

interface LazyStaggeredGridItemScope

private object ItemScope : LazyStaggeredGridItemScope

class LazyStaggeredGridScope internal constructor() {
    internal val entries = ArrayList<Pair<Any?, () -> Unit>>()
}

fun <T> LazyStaggeredGridScope.items(
    items: List<T>,
    key: ((item: T) -> Any)? = null,
    itemContent: @Composable LazyStaggeredGridItemScope.(item: T) -> Unit,
) {
    items.forEach { item -> entries.add(key?.invoke(item) to { ItemScope.itemContent(item) }) }
}

@Composable
fun LazyVerticalStaggeredGrid(
    columns: StaggeredGridCells,
    modifier: Modifier = Modifier,
    verticalItemSpacing: Dp = 0.dp,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(0.dp),
    content: LazyStaggeredGridScope.() -> Unit,
) {
    // Only Fixed columns pass this cast; Compose also has Adaptive and FixedSize.
    val count = (columns as StaggeredGridCells.Fixed).count
    val entries = LazyStaggeredGridScope().apply(content).entries
    val gap = (horizontalArrangement as Arrangement.Spec).spacing
    scrollingList(true, modifier, PaddingValues(), null, {
        it.spacing(it.dpToPx(verticalItemSpacing))
    }) {
        // Fills rows in item order, each row as tall as its tallest item, where Compose puts each
        // item in the shortest column, so its columns do not line up.
        entries.chunked(count).forEachIndexed { row, cells ->
            emitContainer("GridRow", Modifier.then(SizeMod(fillWidth = 1f)), linear(false), key = row, update = {
                it.spacing(it.dpToPx(gap))
            }) {
                cells.forEachIndexed { i, (key, cell) ->
                    emitContainer("GridCell", Modifier.then(WeightMod(1f)), { GridCell(it) }, key = Pair("item", key ?: (row * count + i))) { cell() }
                }
                repeat(count - cells.size) { emitView("GridGap", Modifier.then(WeightMod(1f)), { CView(it) }) }
            }
        }
    }
}

/** A cell measures its item at the cell's width, as a lazy grid's fixed column width constrains it in Compose. */
private class GridCell(context: Context) : CBox(context) {
    override fun measureChildWithMargins(child: View, parentWidthSpec: Int, widthUsed: Int, parentHeightSpec: Int, heightUsed: Int) {
        val lp = child.layoutParams as MarginLayoutParams
        val width = View.MeasureSpec.getSize(parentWidthSpec) - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin - widthUsed
        child.measure(View.MeasureSpec.makeMeasureSpec(maxOf(0, width), View.MeasureSpec.EXACTLY),
            getChildMeasureSpec(parentHeightSpec, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed, lp.height))
    }
}
