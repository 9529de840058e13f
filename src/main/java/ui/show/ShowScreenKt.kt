/*
 * Renders a show or movie detail screen from the state that ShowViewModel exposes, and routes user
 * actions back into that view model and into MainViewModel and HomeViewModel. A shared cast
 * handler feeds a subscription that shows or hides the activity's cast mini player and sets
 * whether the show layout reserves bottom space. Lifecycle callbacks force portrait orientation
 * and clear the playing flag. Each play action stops any current playback, prepares the activity,
 * then opens VideoPlayerActivity after a delay. Back presses either close the season selector or
 * navigate back once or twice.
 */
package ui.show

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.media.MediaHandler
import app.ui.observeLifecycle
import com.valralor.android.R
import navigation.bindViewModel
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.MainViewModel
import nz.co.valralor.vod.ui.mainActivity
import nz.co.valralor.vod.ui.home.HomeViewModel
import nz.co.valralor.vod.ui.show.ShowViewModel
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import nz.co.minonia.common.model.event.Event
import playback.PlaybackHelper
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import app.ui2.setMargins
import vod.compose.components.LifecycleEffect
import vod.compose.components.LoadingAnimation
import vod.compose.components.ParallaxBackgroundBox

/**
 * Kept at file level so every ShowScreen composition uses the same handler. It is fetched lazily
 * and cleared when the screen leaves composition.
 */
private var castManager: MediaHandler? = null

@SuppressLint("SourceLockedOrientationActivity")
@Composable
fun ShowScreen(
    showId: String,
    requestInfo: Boolean,
    navigator: DestinationsNavigator,
    model: ShowViewModel = hiltViewModel(),
    mainModel: MainViewModel  = hiltViewModel(),
    homeModel: HomeViewModel = hiltViewModel(mainActivity()),
    owner: LifecycleOwner = LocalLifecycleOwner.current
) {
    // Holds the previous lifecycle event seen by the callback below, so that a stop-then-start
    // return from the background can be detected.
    var lastEvent: Lifecycle.Event? = null
    bindViewModel(model, navigator = navigator)
    val currentState: EpisodeListEvent by model.uiState.collectAsStateWithLifecycle()
    val activity = LocalContext.current as AppCompatActivity

    // Set only by the cast subscription, and passed to ShowState as hasBottomSpace.
    var castingState = remember { mutableStateOf(false) }

    if (castManager == null) {
        castManager = MediaApp.requireApp().getMediaHandler()
    }

    val castMiniPlayer = activity.findViewById<View>(R.id.castMiniPlayer)
    // Keyed on the menu flag, so the subscription is rebuilt whenever the season menu opens or
    // closes. A loaded state with the menu open hides the mini player whatever the cast state is.
    // Otherwise a casting update shows it, and a non-casting update leaves both the view and the
    // flag unchanged.
    DisposableEffect((currentState as? LoadedState)?.isMenuOpened) {
        val subscription = castManager?.stateStream?.subscribe {
            if ((currentState as? LoadedState)?.isMenuOpened == true)  {
                castingState.value = false
                castMiniPlayer?.alpha = 0f
            } else if (it.isCasting) {
                castingState.value = true
                castMiniPlayer?.alpha = 1f
            }
        }
        // Disposing on each key change keeps only one subscription alive at a time.
        onDispose { subscription?.dispose() }
    }

    DisposableEffect(Unit) {
        // Clearing the shared handler on exit means the next ShowScreen fetches it again from the
        // app.
        onDispose { castManager = null }
    }
    LifecycleEffect() { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            // Resuming in landscape, for example after the landscape player returns, clears the
            // playing flag and locks the activity to portrait.
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainModel.setPlayingVod(false)
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // Coming back from the background clears the playing flag
        if (lastEvent == Lifecycle.Event.ON_STOP && event == Lifecycle.Event.ON_START) {
            mainModel.setPlayingVod(false)
            lastEvent = event
        }

        // Records every new event, so the stop-then-start check compares against the event just
        // before this one.
        if (event != lastEvent) {
            lastEvent = event
        }
    }

    // Runs on each composition, pinning the mini player to the bottom edge with no margin.
    castMiniPlayer?.setMargins(bottomMargin = 0)

    // Always consumes back. With the menu open it only closes the selector. Otherwise it pops once
    // when requestInfo is true and twice when it is false.
    BackHandler (true) {
        if ((currentState as? LoadedState)?.isMenuOpened == true) {
            model.clearPendingFlag()
        } else {
            model.navigateBack()
            if (!requestInfo) {
                model.navigateBack()
            }
        }
    }

    ParallaxBackgroundBox {
        when (currentState) {
            is LoadedState -> {
                val loadedState = currentState as LoadedState
                if (loadedState.isMenuOpened) {
                    // The not-null assertion throws if the menu is open while no season is
                    // selected.
                    val content = loadedState.selectedSeason
                    seasonSelectorContent(content!!, loadedState.validSeasons,
                        onSeasonSelected = { model.selectSeason(it.seasonId) },
                        onMenuClosed = { model.clearPendingFlag() }
                    )
                } else if (loadedState.show?.isMovie() == true) {
                    // Movies use MovieState; everything else falls to ShowState below. This movie
                    // easy-watch path skips onEpisodeSelected and sets the refresh request only
                    // inside the delayed block.
                    MovieState(loadedState,
                        playEasyWatchEpisode = { episode ->
                            mainModel.setPlayingVod(true)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.StopPlaying)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.PlaybackEnd)
                            PlaybackHelper.prepareForPlayback(activity)

                            Handler(Looper.getMainLooper()).postDelayed({
                                // The home refresh is requested just before the player starts, not
                                // when the tap happens.
                                homeModel.setRefreshRequested(true)
                                activity.startActivity(VideoPlayerActivity.createIntentFromEpisode(activity, episode, "show-page"))
                            }, 1000)
                        },
                        onWatchlistClick = { model.toggleWatchlist() },
                        onCloseClick = { model.navigateBack() },
                        playVideo = { episode ->
                            model.onEpisodeSelected(episode)
                            mainModel.setPlayingVod(true)
                            homeModel.setRefreshRequested(true)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.StopPlaying)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.PlaybackEnd)
                            PlaybackHelper.prepareForPlayback(activity)

                            Handler(Looper.getMainLooper()).postDelayed({
                                // Each play path waits 1000 ms after the StopPlaying and
                                // PlaybackEnd events and prepareForPlayback before it launches the
                                // player, tagged with the "show-page" source.
                                activity.startActivity(VideoPlayerActivity.createIntentFromEpisode(activity, episode, "show-page"))
                            }, 1000)
                        }
                    )
                } else {
                    // Both ShowState play callbacks post the same stop events and the same delayed
                    // launch. Only playShow also records the chosen episode in the view model.
                    ShowState(loadedState,
                        playEasyWatchEpisode = { episode ->
                            mainModel.setPlayingVod(true)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.StopPlaying)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.PlaybackEnd)
                            PlaybackHelper.prepareForPlayback(activity)
                            homeModel.setRefreshRequested(true)

                            Handler(Looper.getMainLooper()).postDelayed({
                                activity.startActivity(VideoPlayerActivity.createIntentFromEpisode(activity, episode, "show-page"))
                            }, 1000)
                        },
                        playShow = { episode ->
                            model.onEpisodeSelected(episode)
                            mainModel.setPlayingVod(true)
                            homeModel.setRefreshRequested(true)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.StopPlaying)
                            MediaApp.requireApp().getMediaHandler().postEvent(Event.PlaybackEnd)
                            PlaybackHelper.prepareForPlayback(activity)

                            Handler(Looper.getMainLooper()).postDelayed({
                                activity.startActivity(VideoPlayerActivity.createIntentFromEpisode(activity, episode, "show-page"))
                            }, 1000)
                        },
                        onSeasonClick = { model.setSelectionPending() },
                        onWatchlistClick = { model.toggleWatchlist() },
                        onCloseClick = { model.navigateBack() },
                        onChangeToolbarParams = {params -> model.setAddedToWatchlist(params) },
                        hasBottomSpace = castingState.value
                    )
                }
            }

            is EmptyEpisodeListAction -> LoadingAnimation()

            else -> {}
        }
    }

    // Called on every composition with the screen's lifecycle owner, defaulting to the local one.
    model.observeLifecycle(owner)

}
