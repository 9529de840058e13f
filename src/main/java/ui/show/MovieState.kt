/*
 * Renders a loaded show as a single-screen movie layout: a full-size lazy list whose one item is a
 * static-background box stacking a close-only toolbar above the show content. The callbacks are
 * forwarded as given, with close going to the toolbar and the play and watchlist actions going to
 * showStateContent. The season selector is switched off, and the extras list decides whether a
 * resume box and a section title appear.
 */
package ui.show

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier

import app.toolbar.BaseAppToolbar

import app.ui2.isNotEmpty

import nz.co.minonia.common.model.Episode

import vod.compose.components.staticBackground

@Composable
fun MovieState(
    showUiState: LoadedState,
    playVideo: (Episode) -> Unit,
    onWatchlistClick: () -> Unit,
    onCloseClick: () -> Unit,
    playEasyWatchEpisode: (Episode) -> Unit
) {
    // Remembered so the scroll position survives recomposition; it is used only by the LazyColumn
    // below.
    val lazyListState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyListState
    ) {
        // The whole page is one list item, so it scrolls as a single block instead of composing
        // episodes lazily one by one.
        item {
            Box(
                modifier = Modifier.staticBackground()
            ) {
                Column {
                    BaseAppToolbar(
                        showClose = true,
                        onCloseClick = onCloseClick,
                    )
                    // Every show-derived field becomes null when show is null. The starter episode
                    // is the first sorted episode, and is null when sortedEpisodes is empty.
                    showStateContent(
                        playShow = playVideo,
                        playEasyWatchEpisode = playEasyWatchEpisode,
                        onWatchlistClick = onWatchlistClick,
                        spotlightImage = showUiState.show?.images?.spotlight,
                        isAddedToWatchlist = showUiState.isAddedToWatchlist,
                        showTitle = showUiState.show?.name,
                        showMessage = showUiState.show?.showMessage,
                        description = showUiState.show?.synopsis,
                        showGenres = showUiState.genres,
                        episodes = showUiState.extraEpisodes,
                        resumeBoxState = if (showUiState.extraEpisodes.isNotEmpty) {
                            // Both this and seasonTitle use the same extras check: with no extras,
                            // resumeEpisode is dropped and the title is null; with extras, the
                            // title is "Extras and more".
                            showUiState.resumeEpisode
                        } else null,
                        sponsorMessage = showUiState.show?.sponsor?.message,
                        sponsorLogoUrl = showUiState.show?.sponsor?.logo,
                        watchStates = showUiState.watchState,
                        hasNoSeasonSelector = true,
                        starterEpisode = showUiState.sortedEpisodes.firstOrNull(),
                        seasonTitle = if (showUiState.extraEpisodes.isNotEmpty) {
                            "Extras and more"
                        } else null,
                        adData = showUiState.buildAdData(),
                    )
                }
            }
        }
    }
}
