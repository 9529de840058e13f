/*
 * Renders a category browsing screen in Compose. CategoryScreen collects state from
 * CategoryViewModel, sends back presses to the model, and shows or hides the activity's cast mini
 * player according to casting state. It stacks the content, the category selector menu and a
 * loading animation in one Box. CategoryScreenContent lays out a toolbar, a selector tile and a
 * lazy list in which each belt is either a single Belt item or a two-column grid of tiles. The
 * file-level castPlayer holds the MediaHandler between recompositions and is cleared when the
 * screen leaves composition.
 */
package category

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.media.MediaHandler
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import app.theme.SizeScale
import app.toolbar.AppToolbarWithBackButton
import app.ui2.toCeilInt
import app.ui2.isNotBlank
import app.ui2.setVisible
import com.valralor.android.R
import navigation.bindViewModel
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.category.CategoryViewModel
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.PresentationStyle
import theme.AppTheme
import vod.compose.components.BeltTitle
import vod.compose.components.Belt
import vod.compose.components.LoadingAnimation
import vod.compose.components.TileFromBeltItem
import vod.compose.components.withBubbles
import vod.compose.components.isWatchLive
import vod.compose.components.staticBackground
import vod.compose.components.beltTileLayout

@Composable
fun CategoryScreen(
    selectedCategory: String,
    navigator: DestinationsNavigator,
    model: CategoryViewModel = hiltViewModel()
) {
    bindViewModel(model, navigator = navigator)
    // Each new state value recomposes the screen, but values are collected only while the
    // lifecycle is at least STARTED.
    val currentCategory by model.uiStateFlow.collectAsStateWithLifecycle()
    // The screen must be hosted in MainActivity, or this cast throws.
    val context = LocalContext.current as MainActivity

    // Back presses are always intercepted. With the menu open, back only closes the menu, and a
    // second press navigates back.
    BackHandler(enabled = true) {
        if (currentCategory.isMenuOpened) {
            model.resetSelection()
        } else {
            model.navigateBack()
        }
    }

    // Kept across recompositions. It decides both whether the mini player is shown and how much
    // bottom padding the list gets.
    var isCasting by remember { mutableStateOf(false) }

    // This runs during composition but fetches the handler only while castPlayer is null: on the
    // first composition, and again after disposal has cleared it.
    if (castPlayer == null) {
        castPlayer =
            MediaApp.requireApp().getMediaHandler()
    }
    // Looked up on every recomposition. It is null when the activity layout has no such view,
    // which is why each later use goes through ?.
    val nowPlayingPlaceholder = context.findViewById<View>(R.id.castMiniPlayer)
    nowPlayingPlaceholder?.setVisible(true)
    // Hide the cast mini player while the category menu is open
    DisposableEffect(currentCategory.isMenuOpened) {
        // The subscription is disposed and recreated whenever isMenuOpened changes, so the lambda
        // always reads the current flag. For example, after the menu opens, the next emission
        // takes the first branch and hides the player even while casting.
        val subscription = castPlayer?.stateStream?.subscribe {
            if (currentCategory.isMenuOpened) {
                isCasting = false
                // Alpha hides the view while keeping it in the layout. Clearing isCasting also
                // removes the list's extra bottom padding.
                nowPlayingPlaceholder?.alpha = 0.0f
            } else if (it.isCasting) {
                isCasting = true
                nowPlayingPlaceholder?.alpha = 1.0f
            } else {
                isCasting = false
            }
        }
        onDispose {
            subscription?.dispose()
        }
    }

    // The Unit key means onDispose runs only when the screen leaves composition. Clearing
    // castPlayer makes the next entry fetch the handler again.
    DisposableEffect(Unit) {
        onDispose {
            castPlayer = null
        }
    }

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .staticBackground()
                .withBubbles()
        ) {
            // The content is drawn only when the selected category has a displayName that passes
            // isNotBlank.
            if (currentCategory.selectedCategory?.displayName.isNotBlank) {
                // While the menu is open, the content is blurred by 5dp behind it.
                CategoryScreenContent(
                    modifier = Modifier.blur(
                        if (currentCategory.isMenuOpened) 5.dp else 0.dp
                    ),
                    state = currentCategory,
                    onSelectCategoryClick = model::openCategoryMenu,
                    onItemClick = model::onItemClicked,
                    onSearchClick = model::onSearchClicked,
                    onBackClick = model::navigateBack,
                    isCasting = isCasting
                )
            }
            // Drawn after the content, so it appears on top within the Box. Requiring a non-null
            // selectedCategory is what lets the !! below hold.
            if (currentCategory.isMenuOpened && currentCategory.selectedCategory != null) {
                CategorySelectorMenu(
                    selectedCategory = currentCategory.selectedCategory!!,
                    categories = currentCategory.categories,
                    onCategorySelected = model::onCategorySelected,
                    onCloseClick = model::resetSelection
                )
            }
            // Drawn last, so the animation covers both the content and the menu.
            if (currentCategory.isLoading) LoadingAnimation()
        }
    }
}

@Composable
fun CategoryScreenContent(
    modifier: Modifier,
    state: CategoryUiState,
    onSelectCategoryClick: () -> Unit,
    onItemClick: (BeltItem) -> Unit,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit,
    isCasting: Boolean
) {
    // Survives recomposition. The LaunchedEffect at the end resets it to the top whenever the
    // category changes.
    val listState = rememberLazyListState()

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppToolbarWithBackButton(
            showSearch = true,
            onSearchClick = onSearchClick,
            onBackClick = onBackClick
        )
        state.selectedCategory?.displayName?.let {
            CategorySelectorTile(
                Modifier.padding(SizeScale.spaceXXLarge),
                it,
                onSelectCategoryClick,
            )
        }

        // weight(1f) gives the list the height left over below the toolbar and the selector tile.
        Box(
            modifier = Modifier.fillMaxSize().weight(1.0f)
        ) {
            // While casting, the spaceMassive bottom padding keeps the last items from sitting
            // under the mini player.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = if (isCasting) SizeScale.spaceMassive else SizeScale.spaceNone
                )
            ) {
                // Item keys include the belt's index, so they stay unique across belts. When belts
                // is null, the list is empty.
                state.belts?.forEachIndexed { index, belt ->
                    if (belt.presentationStyle != PresentationStyle.TILE_GRID) {
                        // Any style other than TILE_GRID is rendered as one list item.
                        item(key = "belt_$index", contentType = "belt") {
                            Belt(
                                Modifier.padding(
                                    top = SizeScale.spaceMedium,
                                    bottom = SizeScale.spaceXXLarge
                                ),
                                belt,
                                onItemClick
                            )
                        }
                    } else {
                        item(key = "gridTitle_$index", contentType = "title") {
                            BeltTitle(
                                Modifier.padding(
                                    start = SizeScale.spaceXXLarge,
                                    top = SizeScale.spaceMedium,
                                    end = SizeScale.spaceXXLarge,
                                    bottom = SizeScale.spaceMedium,
                                ), belt
                            )
                        }

                        // halfCount is the number of grid rows. With 5 items and halfCount 3, rows
                        // 0 and 1 show items 0–3. Row 2 shows item 4 on the left and leaves the
                        // right cell empty, because oddIndex 5 exceeds lastIndex 4.
                        val halfCount = (belt.items.size.toDouble() / 2).toCeilInt()
                        val lastIndex = belt.items.size - 1
                        // Shared by every tile in this grid. Aspect ratio is width divided by
                        // height of the belt's tile layout, and fillMaxWidth fills the tile's
                        // cell.
                        val tileModifier = Modifier
                            .aspectRatio(belt.beltTileLayout().width / belt.beltTileLayout().height)
                            .fillMaxWidth()

                        // Two tiles per row
                        items(
                            count = halfCount,
                            key = { "grid_row_${index}_$it" },
                            contentType = { "gridRow" }
                        ) { rowIndex ->
                            Row(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .padding(
                                        start = SizeScale.spaceXXLarge,
                                        end = SizeScale.spaceXXLarge,
                                        bottom = SizeScale.spaceMedium,
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Both cells take weight 1f, so the two columns have equal width.
                                // The spaceXSmall gap is split across their inner sides.
                                Box(
                                    modifier = Modifier
                                        .weight(1.0f)
                                        .padding(end = SizeScale.spaceXSmall)
                                ) {
                                    // The left cell always has an item, because rowIndex * 2 is at
                                    // most lastIndex for every rowIndex below halfCount.
                                    TileFromBeltItem(
                                        tileModifier,
                                        belt.items[(rowIndex * 2)],
                                        belt.beltTileLayout(),
                                        belt.isWatchLive(),
                                        onItemClick
                                    )
                                }
                                // The right Box is composed even when it stays empty. That keeps a
                                // lone last tile at half width instead of stretching it across the
                                // row.
                                Box(
                                    modifier = Modifier
                                        .weight(1.0f)
                                        .padding(start = SizeScale.spaceXSmall)
                                ) {
                                    val oddIndex = (rowIndex * 2) + 1
                                    if (oddIndex <= lastIndex) {
                                        TileFromBeltItem(
                                            tileModifier,
                                            belt.items[oddIndex],
                                            belt.beltTileLayout(),
                                            belt.isWatchLive(),
                                            onItemClick
                                        )
                                    }
                                }
                            }
                        }

                        // Ends the grid with vertical space before the next belt.
                        item(key = "gridSpacer_$index", contentType = "spacer") {
                            Spacer(
                                modifier = Modifier.padding(
                                    top = SizeScale.spaceSmall,
                                    bottom = SizeScale.spaceXXLarge
                                )
                            )
                        }
                    }
                }
            }
            // The effect restarts whenever selectedCategory changes and jumps the list back to the
            // first item. It also runs once on first composition.
            LaunchedEffect(state.selectedCategory) { listState.scrollToItem(0) }
        }
    }
}

/**
 * A top-level variable, so every CategoryScreen in the process shares it. It lives outside
 * composition until the dispose effect clears it.
 */
private var castPlayer: MediaHandler? = null
