/*
 * Renders a search screen with a text field and a scrolling list of result belts. SearchScreen
 * collects the view model's search state, hides the cast mini player view, and passes the state
 * and view-model callbacks to SearchScreenContent, with a loading animation on top while loading.
 * SearchScreenContent stacks a toolbar, a single-line field whose edits go straight to the view
 * model, and a lazy list. Belts styled as TILE_GRID become a title, rows of two tiles and a
 * trailing item; other belts render as one Belt item. A focus flag is shared between the field and
 * a nested scroll connection so that scrolling the list, or tapping anywhere, drops keyboard
 * focus.
 */
package searchscreen

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.theme.SizeScale
import app.toolbar.AppToolbarWithBackButton
import app.ui2.toCeilInt
import com.valralor.android.R
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import navigation.bindViewModel
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.search.SearchViewModel
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.PresentationStyle
import theme.AppTheme
import vod.compose.components.Belt
import vod.compose.components.LoadingAnimation
import vod.compose.components.TileFromBeltItem
import vod.compose.components.MinoNiaTextField
import vod.compose.components.BeltTitle
import vod.compose.components.withBubbles
import vod.compose.components.isWatchLive
import vod.compose.components.staticBackground
import vod.compose.components.beltTileLayout

@Composable
fun SearchScreen(navigator: DestinationsNavigator, model: SearchViewModel = hiltViewModel()) {
    bindViewModel(model, navigator = navigator)

    // The delegated state makes every new searchState value recompose this function, and
    // collection pauses while the lifecycle is below STARTED.
    val state by model.searchState.collectAsStateWithLifecycle()
    // The cast works only when the composition is hosted in MainActivity; any other context throws
    // ClassCastException here.
    val activity = LocalContext.current as MainActivity
    // This runs on every recomposition, not inside an effect, and the safe call skips it when the
    // view is not found; alpha 0 hides the view but leaves it in the layout.
    activity.findViewById<View>(R.id.castMiniPlayer)?.alpha = 0f

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .staticBackground()
                .withBubbles(),
        ) {
            SearchScreenContent(
                state = state,
                onItemClick = model::onBeltItemClicked,
                onSearchTextChanged = model::onSearchChanged,
                onCloseClick = model::navigateBack,
            )
            // Declared after the content inside the same Box, so the animation draws over the list
            // rather than replacing it.
            if (state.isLoading) {
                LoadingAnimation()
            }
        }
    }
}

@Composable
fun SearchScreenContent(
    modifier: Modifier = Modifier,
    state: SearchUiState,
    onItemClick: (BeltItem) -> Unit,
    onSearchTextChanged: (String) -> Unit,
    onCloseClick: () -> Unit,
) {
    // Remembered so the scroll position survives recomposition; the LaunchedEffect at the end of
    // this function drives it back to the top.
    val listState = rememberLazyListState()
    // Shared by the tap detector and the scroll connection, both of which only ever clear focus.
    val focusManager = LocalFocusManager.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) },
    ) {
        AppToolbarWithBackButton(onBackClick = onCloseClick)
        // Mirrors whether the search field or a child of it holds focus; only the onFocusChanged
        // handler writes it and only the scroll connection reads it.
        val focusFlag = remember { mutableStateOf(false) }
        // Clears the focus of the search field when the results list is scrolled
        val nestedScrollConnection = remember {
            // Built once inside remember, so the same connection instance stays attached to the
            // list across recompositions.
            object : NestedScrollConnection {
                override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                    // Checking the flag first avoids calling clearFocus on every scroll frame when
                    // nothing is focused.
                    if (focusFlag.value) focusManager.clearFocus()
                    // The default implementation returns Offset.Zero, so this connection consumes
                    // none of the scroll and the list still moves by the full amount.
                    return super.onPreScroll(available, source)
                }
            }
        }

        MinoNiaTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = SizeScale.spaceXXLarge,
                    end = SizeScale.spaceXXLarge,
                    bottom = SizeScale.spaceXXLarge,
                )
                .onFocusChanged { focusState ->
                    if ((focusState.isFocused || focusState.hasFocus) != focusFlag.value) {
                        focusFlag.value = focusState.isFocused || focusState.hasFocus
                    }
                },
            placeholder = stringResource(R.string.search_placeholder),
            singleLine = true,
            trailingIcon = SearchScreenComposables.searchIconLambda,
            onValueChange = onSearchTextChanged,
        )

        // weight(1f) gives this Box whatever height is left after the toolbar and the text field.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
        ) {
            LazyColumn(modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection), state = listState) {
                val results = state.results
                // A null result list renders no items, and so does an empty one, since the loop
                // below simply does not run.
                if (results != null) {
                    // The belt index is part of every key below, so two belts with the same
                    // content still get distinct keys.
                    results.forEachIndexed { index, belt ->
                        if (belt.presentationStyle != PresentationStyle.TILE_GRID) {
                            item(
                                key = "belt_$index",
                                contentType = "belt",
                            ) {
                                Belt(
                                    modifier = Modifier.padding(
                                        top = SizeScale.spaceMedium,
                                        bottom = SizeScale.spaceXXLarge,
                                    ),
                                    belt = belt,
                                    onItemClick = onItemClick,
                                )
                            }
                        } else {
                            item(key = "gridTitle_$index", contentType = "title") {
                                BeltTitle(
                                    modifier = Modifier.padding(
                                        start = SizeScale.spaceXXLarge,
                                        top = SizeScale.spaceMedium,
                                        end = SizeScale.spaceXXLarge,
                                        bottom = SizeScale.spaceMedium,
                                    ),
                                    belt = belt,
                                )
                            }

                            // This is the number of two-tile rows: one item gives 1 row, and 5
                            // items give 2.5, which toCeilInt turns into the row count so the odd
                            // last item still gets a row.
                            val columns = if (belt.items.size == 1) 1
                            else (belt.items.size.toDouble() / 2).toCeilInt()
                            // Index of the last tile, used to decide whether a row's second slot
                            // exists; for an empty belt it is -1.
                            val maxItem = belt.items.size - 1

                            // Built once per grid belt and shared by both tiles, so every tile has
                            // the aspect ratio of the belt's tile layout, width divided by height.
                            val tileModifier = Modifier
                                .aspectRatio(
                                    belt.beltTileLayout().width / belt.beltTileLayout().height
                                )
                                .fillMaxWidth()

                            // Grid tiles are laid out in pairs, one row per pair.
                            items(columns, key = { "grid_row_${index}_$it" }, contentType = { "gridRow" }) { row ->
                                Row(
                                    modifier = modifier
                                        .fillMaxWidth()
                                        .padding(
                                            start = SizeScale.spaceXXLarge,
                                            end = SizeScale.spaceXXLarge,
                                            bottom = SizeScale.spaceMedium,
                                        ),
                                ) {

                                    // The left cell always shows item row * 2; for example row 2
                                    // shows index 4.
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(end = SizeScale.spaceXSmall)
                                    ) {
                                        TileFromBeltItem(
                                            modifier = tileModifier,
                                            item = belt.items[row * 2],
                                            tileLayoutType = belt.beltTileLayout(),
                                            showTimes = belt.isWatchLive(),
                                            onItemClick = onItemClick,
                                        )
                                    }

                                    // The right Box is composed even when it stays empty, so its
                                    // weight keeps a lone left tile at half width.
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = SizeScale.spaceXSmall)
                                    ) {
                                        // With 5 items maxItem is 4, so row 2 checks index 5,
                                        // finds it out of range and leaves the right cell blank.
                                        if (((row * 2) + 1) <= maxItem) {
                                            TileFromBeltItem(
                                                modifier = tileModifier,
                                                item = belt.items[(row * 2) + 1],
                                                tileLayoutType = belt.beltTileLayout(),
                                                showTimes = belt.isWatchLive(),
                                                onItemClick = onItemClick,
                                            )
                                        }
                                    }
                                }
                            }

                            // One extra item follows each grid belt's rows, keyed by the belt
                            // index so several grid belts do not collide.
                            item(
                                key = "gridSpacer_$index",
                                contentType = "spacer",
                            ) {
                                SearchScreenComposables.listItemLambda(this)
                            }
                        }
                    }
                }
            }
            // Keyed on resultsFor, so the effect runs on first composition and again whenever that
            // value changes, animating the list back to the first item; new results with an
            // unchanged resultsFor do not scroll.
            LaunchedEffect(state.resultsFor) {
                listState.animateScrollToItem(0)
            }
        }
    }
}
