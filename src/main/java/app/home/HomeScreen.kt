/*
 * Builds the home tab: HomeScreen takes HomeViewModel and DashboardViewModel from the owner
 * returned by mainActivity() and turns the stateless HomeScreenContent's callbacks into view model
 * calls. It also reaches into the activity's view hierarchy to fade the cast mini player and set
 * its bottom margin, and asks for portrait when resumed in landscape. Content appears only once
 * the state stops loading, as an optional hero section, a spacer and then each belt, and scroll
 * offsets go back out through onScroll.
 */
package app.home

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.home.HomeViewModel
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeItem
import com.valralor.android.R
import navigation.bindViewModel
import app.ui.observeLifecycle
import app.modifier.castAwarePadding
import vod.compose.components.Belt
import vod.compose.components.LifecycleEffect
import app.ui2.dpToPx
import app.ui2.setMargins
import app.theme.SizeScale
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@SuppressLint("SourceLockedOrientationActivity")
@Composable
internal fun HomeScreen(
    homeViewModel: HomeViewModel = hiltViewModel(mainActivity()),
    onScroll: (Int) -> Unit,
    onEpisodeClick: ((Episode) -> Unit)? = null,
    dashboardViewModel: DashboardViewModel = hiltViewModel(mainActivity()),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {

    bindViewModel(homeViewModel, parentScreen = dashboardViewModel)
    // The composition's context must itself be an AppCompatActivity, or this cast throws.
    val context = LocalContext.current as AppCompatActivity
    var isCastVisible by remember { mutableStateOf(false) }
    // This lookup runs on every recomposition and yields null when the layout has no such view,
    // which the safe calls below allow for.
    val castMiniPlayer = context.findViewById<View>(R.id.castMiniPlayer)
    val mediaState by homeViewModel.mediaState.collectAsStateWithLifecycle()
    // A null mediaState counts as not casting, so isCastVisible becomes false.
    isCastVisible = mediaState?.isCasting == true
    // The cast mini player is only visible while casting with media loaded.
    if (mediaState?.isCasting == true) {
        castMiniPlayer?.alpha =
            if (mediaState?.currentPlayingMedia() != null) {
                1f
            } else {
                0f
            }
    } else {
        castMiniPlayer?.alpha =
            0f


    }
    // The margin of 64 dp is converted with the display density, so at density 2.0 it becomes 128
    // px. It is set again on each recomposition.
    castMiniPlayer?.setMargins(bottomMargin = 64.dpToPx(LocalContext.current))


    // Keyed on Unit, so the screen-open event is tracked once when HomeScreen enters composition
    // and not on recompositions.
    LaunchedEffect(Unit) {
        homeViewModel.trackScreenOpen()

    }

    // Return to portrait when the screen resumes in landscape.
    LifecycleEffect { _, event ->
        if (Lifecycle.Event.ON_RESUME == event) {
            // The check means portrait is requested only when the current configuration is
            // landscape, and the request stays in force afterwards.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
    val uiState by homeViewModel.state.collectAsStateWithLifecycle()

    // Nothing is drawn while loading, but the lifecycle observation at the end still runs.
    if (!uiState.isLoading) {

        HomeScreenContent(
            state = uiState,
            onScroll = onScroll,
            onShowPlayClick = {
                homeViewModel.setRefreshRequested(true)
                homeViewModel.onHeroPlayClick(context)
            },
            onShowWatchlistClick = homeViewModel::onWatchlistClick,
            onShowInfoClick = homeViewModel::onShowDetailsClick,
            onChannelWatchLiveClick = homeViewModel::onWatchLiveClick,
            onChannelWatchFromStartClick = homeViewModel::onWatchLiveClick,
            onBeltItemClick = { beltItem ->
                if (beltItem is EpisodeItem) {

                    // A missing vertical position is sent as 0 and a missing show title as an
                    // empty string.
                    homeViewModel.trackContinueWatchingSelected(
                        beltItem.verticalPos ?: 0,
                        beltItem.episode.showTitle.orEmpty()
                    )
                    homeViewModel.setRefreshRequested(true)
                    // When onEpisodeClick is null, an episode click is tracked and the refresh
                    // flag is set, but nothing else happens.
                    onEpisodeClick?.invoke(beltItem.episode)
                } else {
                    // Every belt item that is not an EpisodeItem is handed to the view model
                    // unchanged.
                    homeViewModel.onBeltItemClick(beltItem)
                }

            },
            navigateToCategoryPage = homeViewModel::onCategoryClick,
            onBroadcastFinished = homeViewModel::retryLoadIfIdle,
            castVisible = isCastVisible
        )

    }
    // This runs on each composition of HomeScreen, whether or not content is shown.
    homeViewModel.observeLifecycle(lifecycleOwner)
}

/**
 * Holds no state apart from the scroll position, so everything it shows comes from state and every
 * action leaves through the callbacks.
 */
@Composable
internal fun HomeScreenContent(
    state: HomeUiState,
    onScroll: (Int) -> Unit,
    onShowPlayClick: () -> Unit,
    onShowWatchlistClick: () -> Unit,
    onShowInfoClick: (String) -> Unit,
    onChannelWatchLiveClick: () -> Unit,
    onChannelWatchFromStartClick: () -> Unit,
    onBeltItemClick: (BeltItem) -> Unit,
    navigateToCategoryPage: (String?, String?) -> Unit,
    onBroadcastFinished: () -> Unit,
    castVisible: Boolean
) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .castAwarePadding(applyBottomInset = false, castVisible = castVisible)
    ) {

        // The hero section is left out entirely when there is no hero item, and the spacer below
        // still follows.
        if (state.heroItem != null) {
            homeHeroSection(
                item = state.heroItem,
                isInWatchlist = state.heroInWatchlist,
                onShowPlayClick = onShowPlayClick,
                onShowWatchlistClick = onShowWatchlistClick,
                onShowInfoClick = onShowInfoClick,
                onChannelWatchLiveClick = onChannelWatchLiveClick,
                onChannelWatchFromStartClick = onChannelWatchFromStartClick,
                isResumable = state.isHeroPartiallyWatched,
                sponsor = state.heroSponsor,
                onBroadcastFinished = onBroadcastFinished
            )
        }

        Spacer(modifier = Modifier.padding(top = SizeScale.spaceLarge))

        // A null belt list draws no belts. Each call to action passes the first genre slug, or
        // null when the list is empty, together with the action string.
        state.belts?.forEach {
            Belt(
                belt = it,
                onItemClick = onBeltItemClick,
                onCallToAction = { action ->
                    navigateToCategoryPage(
                        action.parameters.genreSlug.firstOrNull(),
                        action.action

                    )
                }
            )

        }
    }
    // Reports every change of the scroll position.
    LaunchedEffect(key1 = true) {
        // The effect is keyed on a constant, so the collector starts once and keeps the onScroll
        // it captured then. distinctUntilChanged drops repeated offsets.
        snapshotFlow { scrollState.value }
            .distinctUntilChanged()
            .collect { onScroll(it) }
    }
}
