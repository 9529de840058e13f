/*
 * Composable that hosts the Live TV screen and keeps the Live TV, dashboard and main view models
 * in step with the caller's inputs. On every recomposition it pushes the dashboard's selected
 * channel, a navigable initial section and the paused and stopped flags into the Live TV view
 * model. On first composition it either requests channels, when the state is empty or loading, or
 * tracks the screen once. Tracking is turned on when the screen enters composition and off when it
 * leaves. It renders LiveTvScreenContent once uiState is a LoadedState, and a loading animation
 * otherwise.
 */
package app.livetv

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.isNavigable
import app.toolbar.DashboardSection
import kotlinx.coroutines.flow.Flow
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.MainViewModel
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.valralor.vod.ui.live.tv.LiveTvViewModel
import nz.co.valralor.vod.ui.live.tv.LoadedState
import nz.co.valralor.vod.ui.live.tv.LiveTvScreenContent
import navigation.bindViewModel
import vod.compose.components.LoadingAnimation
import vod.compose.screen.ScreenSetup
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

@Composable
fun LiveTvScreen(
    dashboardViewModel: DashboardViewModel = hiltViewModel(mainActivity()),
    liveTvViewModel: LiveTvViewModel = hiltViewModel(),
    mainViewModel: MainViewModel = hiltViewModel(),
    backSection: DashboardSection? = null,
    onFullscreen: ((Boolean) -> Unit)? = null,
    fullscreenEvents: Flow<Boolean>? = null,
    sharedDashboardViewModel: DashboardViewModel = hiltViewModel(mainActivity()),
    navigator: DestinationsNavigator,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    initialSection: DashboardSection? = DashboardSection.HOME,
    isPaused: Boolean,
    isStopped: Boolean
) {
    bindViewModel(liveTvViewModel, parentScreen = sharedDashboardViewModel, navigator = navigator)
    ScreenSetup()
    // Back is always intercepted, so the system default never runs here; backSection is passed
    // even when null.
    BackHandler(true) {
        liveTvViewModel.navigateTo(backSection)
    }

    // Remembered flags outlive recompositions, so the channel request or the tracking call below
    // fires once per composition lifetime rather than on every redraw.
    var createOnFirstLaunch by remember { mutableStateOf(true) }
    var needsRefresh by remember { mutableStateOf(true) }

    val isFullScreen by mainViewModel.fullScreenState.collectAsStateWithLifecycle(false)
    // The cast throws if the host is not a MainActivity; the exit callback needs it to call
    // finish.
    val context = LocalContext.current as MainActivity

    var isCasting by remember { mutableStateOf(false) }

    /** Select the channel chosen on the dashboard, if any */
    dashboardViewModel.getSelectedChannelId()?.let {
        // This sits outside any effect, so it runs again on every recomposition.
        liveTvViewModel.selectChannel(it)
    }
    // Runs once on entering composition and pairs with the onDispose below.
    LaunchedEffect(Unit) {
        liveTvViewModel.setTrackingEnabled(true)
    }

    /** Disable tracking when the screen leaves the composition */
    DisposableEffect(Unit) {
        onDispose {
            liveTvViewModel.setTrackingEnabled(false)
        }
    }

    // The explicit null check smart-casts initialSection to non-null for setNavSection.
    if (initialSection.isNavigable() && initialSection != null) {
        liveTvViewModel.setNavSection(initialSection)
    }
    // Reapplied on each recomposition so the view model follows the latest flags.
    liveTvViewModel.setPaused(isPaused)
    liveTvViewModel.setStopped(isStopped)

    /**
     * On the first launch with nothing loaded, request the channels;
     * otherwise, once, track what is shown to the user
     */
    if (liveTvViewModel.isEmptyOrLoading() && createOnFirstLaunch) {
        // Clearing both flags makes the tracking branch skip. Example: if the state is already
        // loaded on entry, tracking runs once, and a later empty state can still trigger one
        // request.
        createOnFirstLaunch = false
        needsRefresh = false
        liveTvViewModel.requestChannels(false)
    } else if (needsRefresh) {
        needsRefresh = false
        liveTvViewModel.trackLiveTvScreen()
        liveTvViewModel.reportNavigation()
    }

    val screenState by liveTvViewModel.uiState.collectAsStateWithLifecycle()
    val mediaState by liveTvViewModel.mediaState.collectAsStateWithLifecycle()

    // A null mediaState counts as not casting.
    if (mediaState?.isCasting == true) {
        if (!isCasting) {
            isCasting = true
        }
    } else {
        isCasting = false
    }

    when (val mediaStateScreenState = screenState) {
        is LoadedState -> {
            LiveTvScreenContent(
                mediaStateScreenState,
                fullscreenEvents,
                { channelId: String, channelDisplayName: String ->
                    dashboardViewModel.setSelectedChannelId(channelId)
                    liveTvViewModel.selectChannel(channelId)
                    liveTvViewModel.trackChannelSelected(channelDisplayName)
                },
                liveTvViewModel::playShowByExtId,
                isCasting,
                onFullscreen,
                {
                    // Returns to backSection when one was given, otherwise finishes the activity.
                    if (backSection != null) {
                        liveTvViewModel.navigateTo(backSection)
                    } else {
                        context.finish()
                    }
                },
                isFullScreen == true,
                mediaState
            )
        }
        else -> {
            // Covers every state other than LoadedState.
            LoadingAnimation()
        }
    }
}
