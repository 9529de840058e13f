/*
 * Builds two Compose pieces for choosing a category: a full-screen menu and a tile. The menu lists
 * the categories in a vertically scrolling column, shows the selected one in bold, and pins a
 * close icon below the list. When the selection changes, it scrolls the list so that a selected
 * entry far down becomes visible. Both components only report taps through their callbacks; the
 * caller owns the current selection and decides when the menu is shown. dpToPx turns a fixed row
 * height into pixels for the scroll calculation.
 */
package category

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.SizeScale
import com.valralor.android.R
import nz.co.valralor.vod.ui.categories.Category
import theme.ThemeAccessor
import theme.ThemeShapes
import vod.compose.components.darkFadeReversed
import vod.compose.components.nightBlueFade
import vod.compose.components.MinoNiaIcon

/**
 * Tapping a row calls onCategorySelected with that category, but the highlight only moves once the
 * caller passes it back as selectedCategory. A null categories list shows an empty menu with just
 * the close icon.
 */
@Composable
fun CategorySelectorMenu(
    selectedCategory: Category,
    categories: List<Category>?,
    onCategorySelected: (Category) -> Unit,
    onCloseClick: () -> Unit
) {
    val scrollState = rememberScrollState()

    // Rows are never given this height: their real height comes from the text plus its vertical
    // padding. The scroll offset below assumes each row measures 55.dp.
    val itemSize = 55.dp

    val maxVisibleCategories = 5
    // Computed during composition because dpToPx reads LocalDensity, which the LaunchedEffect
    // coroutine cannot read. At density 2.0 this gives 110.
    val itemSizePx = dpToPx(itemSize).toInt()

    // Scroll to the selected category once it lies beyond the first few entries
    LaunchedEffect(selectedCategory) {
        // Finds the row by displayName, while the highlight matches on id and isGenre.
        // indexOfFirst returns -1 when no name matches, and a null list gives 0; neither causes a
        // scroll.
        val selectedScrollIndex = categories?.indexOfFirst { it.displayName == selectedCategory.displayName } ?: 0
        val offsetToCentreSelection = maxVisibleCategories
        // Scrolls only when the index is above 5. For example, index 6 at 110 px per row calls
        // scrollTo(660), which brings the selected row to the top of the viewport. The effect is
        // keyed only on selectedCategory, so a change to categories alone does not scroll again.
        if (selectedScrollIndex - offsetToCentreSelection > 0) {
            scrollState.scrollTo(itemSizePx * selectedScrollIndex)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(nightBlueFade)
            // Consumes clicks so they do not reach the content behind the menu
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
    ) {
        // weight(1f) gives the list all the height left over once the close icon is laid out,
        // which keeps the icon at the bottom however long the list is.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = SizeScale.spaceGigantic,
                    bottom = SizeScale.spaceXXLarge
                )
                .weight(1f)
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top
            ) {
                categories?.forEach { category ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // Both id and isGenre must match, so a genre and a non-genre category that
                        // share an id are not both highlighted.
                        val selected =
                            category.id == selectedCategory.id && (category.isGenre == selectedCategory.isGenre)
                        val textColor = ThemeAccessor.colors.textPrimary
                        val textStyle = if (selected) {
                            ThemeAccessor.typography.bodyBold
                        } else {
                            ThemeAccessor.typography.body
                        }

                        // A null displayName shows as empty text. The padding comes before
                        // clickable, so the ripple and the tap target cover only the area inside
                        // the padding.
                        Text(
                            text = category.displayName.orEmpty(),
                            modifier = Modifier
                                .padding(
                                    horizontal = SizeScale.spaceMassive,
                                    vertical = SizeScale.spaceXXLarge
                                )
                                .fillMaxWidth()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = rememberRipple(color = Color.White),
                                    onClick = { onCategorySelected(category) }
                                ),
                            color = textColor,
                            textAlign = TextAlign.Center,
                            style = textStyle
                        )
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = SizeScale.spaceXXLarge,
                    end = SizeScale.spaceXXLarge,
                    bottom = 60.dp
                )
        ) {
            // The same drawable is passed for the normal and selected states, so the icon looks
            // the same in both.
            MinoNiaIcon(
                modifier = Modifier
                    .width(32.dp)
                    .height(32.dp)
                    .background(Color.Transparent),
                iconRes = R.drawable.ic_categories_close,
                selectedIconRes = R.drawable.ic_categories_close,
                contentDescriptionRes = R.string.accessibility_close,
                onClick = onCloseClick
            )
        }
    }
}

/**
 * Shows an optional one-line label and a trailing image across the full width. When text is null,
 * no label is drawn, but the whole tile still reacts to onClick.
 */
@Composable
fun CategorySelectorTile(
    modifier: Modifier = Modifier,
    text: String? = null,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(color = Color.White),
                onClick = onClick
            )
            .clip(ThemeShapes.tileThumbnailShape())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(darkFadeReversed)
        ) {
            // weight(1f) gives the label every bit of width the trailing image box leaves free.
            // Longer text is cut to one line with an ellipsis.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
                    .weight(1f)
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(
                            start = SizeScale.spaceXXLarge,
                            top = SizeScale.spaceXXLarge,
                            end = SizeScale.spaceXXLarge,
                            bottom = SizeScale.spaceXXLarge
                        )
                ) {
                    if (text != null) {
                        Text(
                            text = text,
                            modifier = Modifier.padding(end = SizeScale.spaceTiny),
                            color = ThemeAccessor.colors.textPrimary,
                            style = ThemeAccessor.typography.bodyBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .padding(
                        top = SizeScale.spaceXSmall,
                        end = SizeScale.spaceXXLarge,
                        bottom = SizeScale.spaceXSmall
                    )
            ) {
                // contentDescription is null, so accessibility services skip the image; the tile's
                // label is the only readable content.
                Image(
                    painter = painterResource(R.drawable.ic_live_tv_more_details),
                    contentDescription = null,
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .background(Color.Transparent),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Must be called from composition because it reads the LocalDensity composition local. It returns
 * a Float, so callers choose how to round it; for example, 55.dp at density 3.0 gives 165f.
 */
@Composable
fun dpToPx(dp: Dp): Float = LocalDensity.current.run { dp.toPx() }
