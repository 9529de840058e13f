/*
 * Binds both activity-scoped view models to the navigator, then renders a column. The current
 * section's screen sits in a box that fills the free height, the logout confirmation appears over
 * it while the overlay flag is set, and the bottom bar shows unless full screen is on. Section and
 * overlay come from DashboardViewModel's UI state. Full screen is MainViewModel's state, which the
 * live TV screen writes.
 */
package nz.co.valralor.vod.ui.dash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.home.HomeScreen
import app.livetv.LiveTvScreen
import app.toolbar.BottomNavBar
import app.toolbar.DashboardSection
import app.ui.categories.CategoriesScreen
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.valralor.android.R
import more.screen.MoreScreen
import navigation.bindViewModel
import nz.co.valralor.vod.ui.MainViewModel
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import vod.compose.components.AlertDialog
import vod.compose.components.LifecycleEffect
import watchlist.WatchlistScreen

/**
 * The start destination: the selected section's screen above the tab bar. Tab screens send their
 * navigation through the dashboard's view model, bound here to the navigator.
 */
@Composable
fun DashboardScreen(
    navigator: DestinationsNavigator,
    model: DashboardViewModel = hiltViewModel(mainActivity()),
    mainViewModel: MainViewModel = hiltViewModel(mainActivity()),
) {
    bindViewModel(model, mainViewModel, navigator = navigator)
    val activity = mainActivity()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and keeps
    // the last value otherwise.
    val state by model.getUiState().collectAsStateWithLifecycle()
    val isFullScreen by mainViewModel.fullScreenState.collectAsStateWithLifecycle()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Remembered once and then kept current by the lifecycle callback, so a pause or stop
    // recomposes the live screen with new flags.
    val lifecycleState = remember { mutableStateOf(lifecycle.currentState) }
    LifecycleEffect { owner, _ -> lifecycleState.value = owner.lifecycle.currentState }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the box whatever height the bottom bar leaves, and all of it in full
        // screen, where the bar is absent.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Each section is its own group, so its effects and remembered values are its own.
            key(state.section) {
            when (state.section) {
                // Episodes opened from home go to the video player with the source label home.
                DashboardSection.HOME -> HomeScreen(onScroll = {}, onEpisodeClick = { episode ->
                    activity.startActivity(VideoPlayerActivity.createIntentFromEpisode(activity, episode, "home"))
                })
                // Only the live screen gets the lifecycle. At STARTED but not RESUMED it sees
                // isPaused true and isStopped false; below STARTED both are true. Its onFullscreen
                // writes MainViewModel's state, which hides the bottom bar below.
                DashboardSection.LIVE_TV -> LiveTvScreen(
                    mainViewModel = mainViewModel,
                    backSection = state.parentSection,
                    onFullscreen = { mainViewModel.fullScreenState.value = it },
                    navigator = navigator,
                    isPaused = !lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED),
                    isStopped = !lifecycleState.value.isAtLeast(Lifecycle.State.STARTED),
                )
                DashboardSection.CATEGORIES -> CategoriesScreen(onScroll = {})
                DashboardSection.WATCHLIST -> WatchlistScreen(onScroll = {})
                DashboardSection.MORE -> MoreScreen(onScroll = {})
            }
            }
            // Drawn inside the box, so the confirmation sits over the section. Cancel and dismiss
            // both call resetState, and the right button confirms logout.
            if (state.isOverlayVisible) {
                AlertDialog(
                    title = stringResource(R.string.logout_confirm_title),
                    leftButtonText = stringResource(R.string.logout_confirm_cancel),
                    rightButtonText = stringResource(R.string.settings_log_out),
                    onLeftButtonClick = model::resetState,
                    onRightButtonClick = model::onLogOutConfirmed,
                    onDismiss = model::resetState,
                )
            }
        }
        if (!isFullScreen) {
            // The second callback resets the overlay; a pick from the tab bar passes false for
            // both keepSelection and forceReload.
            BottomNavBar(
                currentSection = state.section,
                onSectionSelected = { model.onSectionSelected(it, keepSelection = false, forceReload = false) },
                onBottomNavSectionSelected = { model.resetOverlay() },
            )
        }
    }
}
