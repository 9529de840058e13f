/*
 * Renders the loaded show screen as one lazy list: a sticky header that appears only when the
 * state asks for a blurred toolbar, then a single item holding the regular toolbar and the full
 * show content. All displayed data is read from the LoadedState passed in. Every user action is
 * forwarded through the callback parameters rather than handled here. The close callback is wired
 * to both toolbars.
 */
package ui.show

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.theme.SizeScale
import app.toolbar.BaseAppToolbar
import app.ui2.isNotEmpty
import nz.co.minonia.common.model.Episode
import vod.compose.components.nightBlueFadeLight
import vod.compose.components.withBubbles
import vod.compose.components.noRippleClickable

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShowState(
    showUiState: LoadedState,
    playShow: (Episode) -> Unit,
    playEasyWatchEpisode: (Episode) -> Unit,
    onSeasonClick: (() -> Unit)?,
    onWatchlistClick: () -> Unit,
    onCloseClick: () -> Unit,
    onChangeToolbarParams: (Boolean) -> Unit,
    hasBottomSpace: Boolean
) {
    // Remembered so the scroll position survives recomposition; it is handed to the LazyColumn and
    // not read anywhere else here.
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()

    // Bottom padding is SizeScale.spaceMassive when hasBottomSpace is true and spaceNone
    // otherwise. It sits inside the scrolling content, so the last item can scroll clear of it.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(bottom = if (hasBottomSpace) SizeScale.spaceMassive else SizeScale.spaceNone)
    ) {
        // Emits nothing when showBlurredToolbar is false, so the header takes no height in that
        // case.
        stickyHeader {
            if (showUiState.showBlurredToolbar) {
                val blueBrush: Brush = nightBlueFadeLight

                // Fixed at 92.dp tall. The empty noRippleClickable handler makes the header a
                // click target that does nothing and shows no ripple.
                Box(
                    modifier = Modifier.fillMaxWidth().height(92.dp).noRippleClickable {}
                ) {
                    // Blurred backdrop behind the toolbar
                    Box(modifier = Modifier.fillMaxSize()
                        .blur(5.dp).background(blueBrush))

                    // The selector appears whenever the state is not flagged single-season. It is
                    // centred and lifted by spaceMedium of bottom padding.
                    if (!showUiState.hasSingleSeason) {
                        Box(
                            modifier = Modifier.fillMaxSize().padding(bottom = SizeScale.spaceMedium),
                            contentAlignment = Alignment.Center
                        ) {
                            seasonSelectorButton(onSeasonClick = onSeasonClick, seasonName = showUiState.seasonName)
                        }

                    }
                    // Declared last in the Box, so it draws on top of the blurred backdrop and the
                    // season selector.
                    BaseAppToolbar(
                        showClose = true,
                        showSearch = false,
                        onCloseClick = onCloseClick,
                        statusBarPadding = true,
                    )
                }
            }
        }
        item {
            Box(
                modifier = Modifier.withBubbles()
            ) {
                Column {
                    BaseAppToolbar(
                        showClose = true,
                        showSearch = false,
                        onCloseClick = onCloseClick,
                        statusBarPadding = true,
                    )

                   // Show-derived fields go through safe calls, so a null show passes nulls for
                   // title, images, synopsis, message and sponsor. starterEpisode,
                   // watchListToolTip and onMoveToAd are fixed to null here, and isPreview is
                   // false. The season title falls back to "Extras and more" when seasonName is
                   // empty.
                   showStateContent(
                         playShow,
                         playEasyWatchEpisode,
                         onWatchlistClick,
                         spotlightImage = showUiState.show?.images?.spotlight,
                         isAddedToWatchlist = showUiState.isAddedToWatchlist,
                         showTitle = showUiState.show?.name,
                         showGenres = showUiState.genres,
                         episodes = if (showUiState.sortedEpisodes.isNullOrEmpty()) {
                             // Reached when sortedEpisodes is null or empty, so a show with no
                             // sorted episodes lists extraEpisodes instead.
                             showUiState.extraEpisodes
                         } else {
                             showUiState.sortedEpisodes
                         },
                         showMessage = showUiState.show?.showMessage,
                         description = showUiState.show?.synopsis,
                         resumeBoxState = showUiState.resumeEpisode,
                         sponsorMessage = showUiState.show?.sponsor?.message,
                         sponsorLogoUrl = showUiState.show?.sponsor?.logo,
                         starterEpisode = null,
                         watchStates = showUiState.watchState,
                         isPreview = false,
                         watchListToolTip = null,
                         hasNoSeasonSelector = showUiState.hasNoSeasons || showUiState.hasSingleSeason,
                         seasonTitle = if (showUiState.seasonName.isNotEmpty) showUiState.seasonName else "Extras and more",
                         onSeasonClick = onSeasonClick,
                         onChangeToolbarParams = onChangeToolbarParams,
                         adData = showUiState.buildAdData(),
                         onMoveToAd = null
                    )
                }
            }
        }

    }
}
