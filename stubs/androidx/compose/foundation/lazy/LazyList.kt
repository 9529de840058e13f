// Stands in for Compose's lazy lists (not served here): LazyColumn and LazyRow are a ScrollView or
// HorizontalScrollView over a LinearLayout holding every item (composed eagerly, each in its own
// keyed Box); LazyListState scrolls to an item's View.
package androidx.compose.foundation.lazy

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.CHScroll
import androidx.compose.ui.node.CLinear
import androidx.compose.ui.node.CScroll
import androidx.compose.ui.node.SizeMod
import androidx.compose.ui.node.applyModifier
import androidx.compose.ui.node.emitContainer
import androidx.compose.ui.node.flatten
import androidx.compose.ui.node.linear
import androidx.compose.ui.unit.dpToPx

interface LazyItemScope

private object LazyItemScopeInstance : LazyItemScope

interface LazyListScope {
    fun item(key: Any? = null, contentType: Any? = null, content: @Composable LazyItemScope.() -> Unit)

    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    )

    fun stickyHeader(key: Any? = null, contentType: Any? = null, content: @Composable LazyItemScope.() -> Unit)
}

private class ListContent : LazyListScope {
    val entries = ArrayList<Pair<Any?, () -> Unit>>()

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        entries.add(key to { LazyItemScopeInstance.content() })
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    ) {
        for (i in 0 until count) entries.add(key?.invoke(i) to { LazyItemScopeInstance.itemContent(i) })
    }

    /**
     * A plain item here that scrolls away with the list, unlike Compose, where the header sticks
     * at the top.
     */
    override fun stickyHeader(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) =
        item(key, contentType, content)
}

class LazyListState internal constructor() {
    internal var view: ViewGroup? = null

    /**
     * Returns before the list moves, because the scroll is posted, where Compose's scrollToItem
     * suspends until the scroll is done.
     */
    suspend fun scrollToItem(index: Int) = scrollTo(index, false)

    suspend fun animateScrollToItem(index: Int) = scrollTo(index, true)

    private fun scrollTo(index: Int, smooth: Boolean) {
        val list = view ?: return
        list.post {
            val item = (list.getChildAt(0) as ViewGroup).getChildAt(index) ?: return@post
            when (list) {
                is ScrollView -> if (smooth) list.smoothScrollTo(0, item.top) else list.scrollTo(0, item.top)
                is HorizontalScrollView -> if (smooth) list.smoothScrollTo(item.left, 0) else list.scrollTo(item.left, 0)
            }
        }
    }
}

/**
 * Kept with remember, not rememberSaveable as in Compose, so the scroll position is lost when the
 * activity is recreated.
 */
@Composable
fun rememberLazyListState(): LazyListState = remember { LazyListState() }

/** Emits a scrolling list over a LinearLayout and runs [children] inside it. */
internal fun scrollingList(
    vertical: Boolean,
    modifier: Modifier,
    contentPadding: PaddingValues,
    state: LazyListState?,
    update: (CLinear) -> Unit,
    children: () -> Unit,
) {
    val parent = Composer.current
    val elements = flatten(modifier)
    val create: (Context) -> ViewGroup = { ctx -> linear(vertical)(ctx).let { if (vertical) CScroll(ctx, it) else CHScroll(ctx, it) } }
    Composer.emit(Pair("LazyList", vertical), null, create, { n ->
        val inner = (n.view as ViewGroup).getChildAt(0) as CLinear
        n.container = inner
        inner.setPaddingRelative(
            inner.dpToPx(contentPadding.start),
            inner.dpToPx(contentPadding.top),
            inner.dpToPx(contentPadding.end),
            inner.dpToPx(contentPadding.bottom),
        )
        update(inner)
        state?.view = n.view as ViewGroup
        applyModifier(n, parent, elements)
    }, children)
}

private fun lazyList(vertical: Boolean, modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, content: LazyListScope.() -> Unit) {
    // Every item is composed up front, where Compose composes only the items in view.
    val entries = ListContent().apply(content).entries
    val itemModifier = if (vertical) Modifier.then(SizeMod(fillWidth = 1f)) else Modifier
    scrollingList(vertical, modifier, contentPadding, state, {}) {
        entries.forEachIndexed { i, (key, itemContent) ->
            emitContainer("LazyItem", itemModifier, { CBox(it) }, key = Pair("item", key ?: i)) { itemContent() }
        }
    }
}

@Composable
fun LazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(),
    content: LazyListScope.() -> Unit,
) = lazyList(true, modifier, state, contentPadding, content)

@Composable
fun LazyRow(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(),
    content: LazyListScope.() -> Unit,
) = lazyList(false, modifier, state, contentPadding, content)
