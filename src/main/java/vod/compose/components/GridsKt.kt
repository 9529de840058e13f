/*
 * Lays out belt items in a vertical staggered grid with a fixed column count, where every tile is
 * sized by one shared aspect ratio. It also estimates the height such a grid will take, so callers
 * can size it before it is laid out. The estimate repeats the grid's spacing and ratio arithmetic,
 * so callers must pass it the same columns, spacings and ratio as the grid for the two to agree.
 * The Belt overload passes the item count through, and its default column count comes from
 * gridColumns.
 */
package vod.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.CallToAction
import app.theme.SizeScale
import theme.ThemeAccessor

@Composable
fun Grid(
    modifier: Modifier = Modifier,
    columns: Int,
    gridItems: List<BeltItem>,
    horizontalSpacing: Dp = SizeScale.spaceMedium,
    verticalSpacing: Dp = SizeScale.spaceMedium,
    aspectRatio: AspectRatio = AspectRatio.LANDSCAPE,
    onItemClick: (BeltItem) -> Unit,
    onCallToActionClick: (CallToAction) -> Unit = {}
) {
    // Every row has exactly this many columns, so columns must be positive.
    val gridCells = StaggeredGridCells.Fixed(columns)

    LazyVerticalStaggeredGrid(
        columns = gridCells,
        modifier = modifier,
        verticalItemSpacing = verticalSpacing,
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)
    ) {
        // Built once and shared by every tile. A width of 16 and a height of 9 give a ratio of
        // about 1.78, so each tile is about 1.78 times as wide as it is tall.
        val itemModifier = Modifier
            .aspectRatio(aspectRatio.width / aspectRatio.height)
        // Lazy grid keys must be unique, so only the first item for each id is kept.
        val distinctItems = gridItems.distinctBy { it.id }

        items(
            items = distinctItems,
            key = { it.id }
        ) { item ->
            TileFromBeltItem(
                modifier = itemModifier,
                item = item,
                tileLayoutType = aspectRatio,
                onItemClick = onItemClick,
                onCallToAction = onCallToActionClick
            )
        }
    }
}

@Composable
fun calculateGridHeight(
    columns: Int,
    itemCount: Int,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    horizontalSpacing: Dp = SizeScale.spaceMedium,
    verticalSpacing: Dp = SizeScale.spaceMedium,
    aspectRatio: AspectRatio = AspectRatio.LANDSCAPE,
): Dp {
    // The full screen width is used rather than the grid's measured width, so any padding from the
    // grid's modifier is not accounted for.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp

    // Total horizontal space occupied by gaps
    val totalHorizontalSpacing = horizontalSpacing * (columns - 1)

    // Width available for all columns
    val availableWidth = screenWidthDp - totalHorizontalSpacing

    // Width of a single column
    val columnWidth = availableWidth / columns

    // Height of a single item based on its aspect ratio
    val itemHeight = columnWidth / (aspectRatio.width / aspectRatio.height)

    // Calculate the number of rows needed
    val rows = kotlin.math.ceil(itemCount.toDouble() / columns.toDouble()).toInt()

    // Total height including rows and vertical spacing
    val totalHeight = topPadding + (itemHeight * rows) + (verticalSpacing * (rows - 1)) + bottomPadding

    return totalHeight
}

@Composable
fun calculateGridHeight(
    belt: Belt,
    columns: Int = gridColumns(),
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    horizontalSpacing: Dp = SizeScale.spaceMedium,
    verticalSpacing: Dp = SizeScale.spaceMedium,
    aspectRatio: AspectRatio = AspectRatio.LANDSCAPE,
): Dp {
    // Counts every belt item, including duplicate ids that Grid drops.
    return calculateGridHeight(
        columns = columns,
        itemCount = belt.items.size,
        topPadding = topPadding,
        bottomPadding = bottomPadding,
        horizontalSpacing = horizontalSpacing,
        verticalSpacing = verticalSpacing,
        aspectRatio = aspectRatio
    )
}

@Composable
fun gridColumns(): Int {
    // Four columns when the theme reports a tablet UI, otherwise two.
    return if (ThemeAccessor.isTabletUi) 4 else 2
}
