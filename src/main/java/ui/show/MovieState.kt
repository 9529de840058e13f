package ui.show

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier

import app.toolbar.baseAppToolbar

import app.ui2.CollectionChecks

import nz.co.minonia.common.model.Episode

import vod.compose.components.staticBackground

@Composable
fun MovieState(
    showUiState: EpisodeListState,
    playVideo: (Episode) -> Unit,
    onWatchlistClick: () -> Unit,
    onCloseClick: () -> Unit,
    playEasyWatchEpisode: (Episode) -> Unit
) {
    // The list state is remembered, so scroll position survives recomposition.
    val lazyListState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyListState
    ) {
        // The whole screen is one lazy item, so the list only provides scrolling.
        item {
            Box(
                modifier = Modifier.staticBackground()
            ) {
                Column {
                    // The toolbar is drawn as a transparent overlay on the static background.
                    baseAppToolbar(
                        closeButton = true,
                        transparentBackground = true,
                        showShadow = false,
                        onClose = onCloseClick,
                        overlay = true
                    )
                    // Every show-derived field becomes null when show is null. Availability and
                    // the watching episode both come from the first sorted episode, and are null
                    // when sortedEpisodes is null or empty.
                    ShowStateContent(
                        playVideo = playVideo,
                        playEasyWatchEpisode = playEasyWatchEpisode,
                        onWatchlistClick = onWatchlistClick,
                        spotlightImage = showUiState.show?.images?.spotlight,
                        isAddedToWatchList = showUiState.isAddedToWatchlist,
                        title = showUiState.show?.name,
                        subtitle = showUiState.show?.showMessage,
                        synopsis = showUiState.show?.synopsis,
                        genres = showUiState.genres,
                        seasons = showUiState.extraEpisodes,
                        resumeVideo = if (CollectionChecks.isNotEmpty(showUiState.extraEpisodes)) {
                            // The resume episode and the extras label are both passed only when
                            // extraEpisodes is non-empty; otherwise both are null.
                            showUiState.resumeEpisode
                        } else null,
                        sponsorText = showUiState.show?.sponsor?.message,
                        sponsorImage = showUiState.show?.sponsor?.logo,
                        watchStates = showUiState.watchState,
                        isMovie = true,
                        videosAvailableUntil = showUiState.sortedEpisodes?.firstOrNull()?.certifications,
                        watchingEpisode = showUiState.sortedEpisodes?.firstOrNull(),
                        isResumeEpisode = true,
                        extras = if (CollectionChecks.isNotEmpty(showUiState.extraEpisodes)) {
                            "Extras and more"
                        } else null,
                        showTemplate = null,
                        brandingSelection = null,
                        adData = showUiState.buildAdData(),
                        guide = null
                    )
                }
            }
        }
    }
}
