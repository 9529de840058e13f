/*
 * Drives the live TV screen by merging channels, ad parameters, app parameters and the show
 * catalogue from the repositories into one ScreenState that the UI observes. It also mirrors the
 * app's media state into a StateFlow. After the first non-refresh load it starts a one-second loop
 * that updates per-channel progress and reloads channels when a broadcast ends. Close to the end
 * of a broadcast, the loop triggers stream-change tracking for the selected channel. Flags set by
 * the UI (paused, stopped, tracking, nav section, selected channel) decide whether analytics are
 * sent and which channel they name.
 */
package nz.co.valralor.vod.ui.live.tv

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.analytics.Analytics2
import app.braze.BrazeManager
import app.destinations.ShowScreenDestination
import app.livetv.ChannelData
import app.livetv.ChannelDataWithShows
import app.livetv.LoadingState
import app.livetv.ScreenState
import app.toolbar.DashboardSection
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import di.DispatcherProvider
import ads.logging.LsaiAdErrorReporter
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.result.Result
import nz.co.minonia.common.model.state.MediaState
import config.ConfigApiRepository
import showrepo.ShowFlowRepository
import java.util.Date

/**
 * Screen model that owns the live TV state; its own coroutines run through launch and collectFlow
 * from BaseScreen.
 */
class LiveTvViewModel(
    private val showApiRepository: ShowFlowRepository,
    private val configApiRepository: ConfigApiRepository,
    coroutineDispatcherProvider: DispatcherProvider,
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {
    private val analytics: Analytics2 = MediaApp.requireApp().getAnalytics()
    private val mediaStateSource = MediaApp.requireApp().getMediaHandler()

    private val _mediaState = MutableStateFlow<MediaState?>(null)
    val mediaState: StateFlow<MediaState?> = _mediaState.asStateFlow()

    private val mediaStateSubscription: Disposable

    init {
        // Each Rx emission is copied into _mediaState on viewModelScope, so collectors receive it
        // through a coroutine rather than on the Rx emitting thread.
        mediaStateSubscription = mediaStateSource.stateStream.subscribe {
            viewModelScope.launch {
                _mediaState.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops the media stream from writing into this model after it is cleared.
        mediaStateSubscription.dispose()
    }

    /**
     * Stays LoadingState until the first combined emission in requestChannels replaces it.
     */
    private val _uiState = MutableStateFlow<ScreenState>(LoadingState)
    val uiState: StateFlow<ScreenState>
        get() = _uiState

    /**
     * Episode id of the last broadcast change that was tracked, so one change is reported only
     * once even though the loop can hit the near-end window on two ticks.
     */
    private var lastEpisodeId: String? = null
    /**
     * Ensures the progress loop is started by the first non-refresh load only.
     */
    private var overlayShown = false
    /**
     * Set while a refresh is pending so the loop's ended callback does not queue repeated
     * refreshes; cleared once refreshed data carries channels.
     */
    private var refreshRequested = false
    private var paused = false
    private var stopped = false

    /**
     * The progress loop keeps ticking only while this is true.
     */
    private var active = true

    private var selectedChannelId = ""
    private var navSection: DashboardSection = DashboardSection.HOME

    override fun isReady(): Boolean = topLevel

    /**
     * Returns the earliest end date among Loaded State broadcasts, otherwise Long.MAX_VALUE.
     * A broadcast without an end date counts as 0.
     */
    private fun findEarliestBroadcastEnd(): Long {
        // For example, broadcasts ending at 5000 and 3000 give 3000. With no LoadedState the
        // result stays Long.MAX_VALUE, so neither the ended check nor the near-end check fires.
        var earliestEnd = Long.MAX_VALUE
        (_uiState.value as? LoadedState)?.currentBroadcasts?.forEach { broadcast ->
            if ((broadcast?.endDate?.time ?: 0L) < earliestEnd) {
                earliestEnd = broadcast?.endDate?.time ?: 0L
            }
        }
        return earliestEnd
    }

    private fun subscribeOnProgressUpdate(
        onBroadcastEnded: () -> Unit,
        onNearEnd: () -> Unit,
    ) {
        if (active) {
            launch {
                while (active) {
                    val now = Date()

                    // Once the earliest end has passed, the loop asks for a refresh through
                    // onBroadcastEnded.
                    if (now.time >= findEarliestBroadcastEnd()) {
                        onBroadcastEnded()
                    }

                    val channelsProgress = mutableListOf<LoadedState.ChannelProgress>()
                    (_uiState.value as? LoadedState)?.currentBroadcasts?.forEach { broadcast ->
                        if (now.before(broadcast?.endDate)) {
                            // Progress is elapsed whole seconds divided by duration, so 600 s
                            // elapsed with duration 1800 gives 0.33. The remaining time uses whole
                            // minutes: 90 s gives 1, which is under 2 and so "finishes soon",
                            // while 150 s gives "2m remaining".
                            channelsProgress.add(
                                LoadedState.ChannelProgress(
                                    episodeId = broadcast?.episodeId,
                                    progress = broadcast?.startDate?.let { startDate ->
                                        ((now.time - startDate.time) / 1000).toFloat() / broadcast.duration
                                    } ?: 0f,
                                    timeRemaining = broadcast?.endDate?.time?.let { endTime ->
                                        if ((endTime - now.time) / 1000 / 60 < 2) {
                                            "finishes soon"
                                        } else {
                                            "${(endTime - now.time) / 1000 / 60}m remaining"
                                        }
                                    } ?: ""
                                )
                            )
                        }
                    }

                    // Finds the nearest end and notifies if needed
                    if (findEarliestBroadcastEnd() - now.time <= 1500) {
                        // Because the loop ticks every 1000 ms, the 1500 ms window can be hit on
                        // one or two ticks; trackBroadcastChange deduplicates these through
                        // lastEpisodeId.
                        onNearEnd()
                    }

                    // Only progressUpdate is replaced; the other loaded data stays as it is.
                    _uiState.update { currentState ->
                        (currentState as LoadedState).copy(
                            progressUpdate = LoadedState.ChannelsProgress(
                                channelProgress = channelsProgress
                            )
                        )
                    }

                    delay(1000)
                }
            }
        }
    }

    private var trackingEnabled = true

    private var topLevel = true

    /**
     * Reports the hand-off from the selected channel's live program to its next one: first
     * completion of the live program, then start of the next.
     */
    private fun trackBroadcastChange() {
        if (!trackingEnabled) return

        val currentState = (_uiState.value as? LoadedState)
        val currentChannel = currentState?.channels?.channels?.find {
            it.channelId == selectedChannelId
        }
        val (live, next) = currentChannel?.findLiveAndNearestFutureProgram(
            Date()
        ) ?: Pair(null, null)

        // A live program without an end date gives 0, which counts as inside the 1500 ms window.
        val timeUntil = live?.endDate?.let { it.time - Date().time } ?: 0L

        // Tracking is skipped while casting, when either program is missing, when the live program
        // is more than 1.5 s from its end, or when the next episode was already tracked.
        if (!MediaApp.requireApp().getMediaHandler().peekMediaState().isCasting && live != null && next != null && timeUntil <= 1500 && next.episodeId != lastEpisodeId) {
            lastEpisodeId = next.episodeId
            BrazeManager.trackStreamCompleted(broadcast = live)
            analytics.trackLiveStreamStart(next, true)
            analytics.playLiveStream()
            BrazeManager.trackStreamStarted(broadcast = next)
        }
    }

    /**
     * True while no channel has been selected or no data has been loaded yet.
     */
    fun isEmptyOrLoading(): Boolean = selectedChannelId.isEmpty() || _uiState.value is LoadingState

    fun navigateTo(navSection: DashboardSection?) {
        // HOME and CATEGORIES are forwarded to the parent only when it is a DashboardViewModel;
        // null and every other section go back instead.
        when (navSection) {
            DashboardSection.HOME -> {
                (parentScreen as? DashboardViewModel)?.onSectionSelected(
                    DashboardSection.HOME, null, null, false, false
                )
            }

            DashboardSection.CATEGORIES -> {
                (parentScreen as? DashboardViewModel)?.onSectionSelected(
                    DashboardSection.CATEGORIES, null, null, false, false
                )
            }

            else -> {
                navigateBack()
            }
        }
    }

    fun playShowByExtId(showId: String) {
        // The show is matched by extId but opened by its id; if nothing matches, nothing happens.
        val show = (_uiState.value as? LoadedState)?.shows?.shows?.find { it.extId == showId }
        show?.id?.let { id ->
            navigate(
                NavigateTo(
                    ShowScreenDestination.createRoute(
                        showId = id,
                        fromCategory = false
                    )
                )
            )
        }
    }

    /**
     * Each source is collected into its own MutableStateFlow, and the nested combine merges them
     * into a LoadedState. Because state flows start at null, combine emits straight away with null
     * fields and emits again as each source delivers.
     */
    fun requestChannels(isRefresh: Boolean) {
        refreshRequested = isRefresh
        launch {
            val channels = MutableStateFlow<Channels?>(null)
            val adParamsFlow = MutableStateFlow<AdParams?>(null)
            val appParamsFlow = MutableStateFlow<AppParams?>(null)
            val allShowsFlow = MutableStateFlow<AllShows?>(null)
            // The advertising id is read once per request and shared by every LoadedState this
            // request emits.
            val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(MediaApp.requireApp())

            collectFlow(showApiRepository.getChannels()) {
                channels.value = it
            }

            collectFlow(configApiRepository.getAdParams()) {
                adParamsFlow.value = it
            }

            collectFlow(configApiRepository.getAppParams()) {
                appParamsFlow.value = it
            }

            collectFlow(showApiRepository.getAllShows()) {
                allShowsFlow.value = it
            }

            combine(
                combine(
                    combine(channels, adParamsFlow) { chaData, adParams ->
                        ChannelData(
                            channels = chaData,
                            adParams = adParams
                        )
                    },
                    allShowsFlow
                ) { channelData, allShows ->
                    ChannelDataWithShows(
                        channelData = channelData,
                        shows = allShows
                    )
                },
                appParamsFlow
            ) { channelData, appParams ->
                LoadedState(
                    channels = channelData.channelData.channels,
                    adParams = channelData.channelData.adParams,
                    shows = channelData.shows,
                    appParams = appParams,
                    initialChannelId = selectedChannelId.takeUnless { it.isBlank() },
                    adInfo = idInfo,
                    progressUpdate = null
                )
            }.collect {

                it.let {
                    _uiState.value = it
                }

                // A refresh counts as done only when its emission contains channels, so earlier
                // all-null emissions keep the flag set.
                if (isRefresh && it.channels != null) {
                    refreshRequested = false
                }

                // For the initial load, screen and navigation tracking run on every combined
                // emission, while the progress loop starts only once.
                if (!isRefresh) {
                    if (!overlayShown) {
                        overlayShown = true
                        subscribeOnProgressUpdate(
                            onBroadcastEnded = {
                                if (!refreshRequested) {
                                    // Reloads through the refresh path, which never starts a
                                    // second loop.
                                    requestChannels(true)
                                }
                            },
                            onNearEnd = {
                                trackBroadcastChange()
                            }
                        )
                    }
                    trackLiveTvScreen()
                    reportNavigation()
                }
            }
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    fun selectChannel(channelId: String) {
        this.selectedChannelId = channelId
        // If data is still loading, only the stored id changes; the later load picks it up as
        // initialChannelId.
        _uiState.update { currentState ->
            if (currentState is LoadedState) {
                currentState.copy(initialChannelId = channelId)
            } else {
                currentState
            }
        }
    }

    fun setNavSection(navSection: DashboardSection) {
        this.navSection = navSection
    }

    fun setTrackingEnabled(enabled: Boolean) {
        this.trackingEnabled = enabled
    }


    /**
     * Handle navigation analytics for Live tv events.
     */
    fun reportNavigation() {
        // Navigation is reported only for loaded data while the screen is neither paused nor
        // stopped.
        if (_uiState.value is LoadedState && !paused && !stopped) {
            // Uses the selected channel's name and falls back to the first channel's name when no
            // channel matches.
            val channelName = (_uiState.value as? LoadedState)?.channels?.channels?.firstOrNull {
                it.channelId == selectedChannelId
            }?.displayName ?: (_uiState.value as? LoadedState)?.channels?.channels?.firstOrNull()?.displayName
            val appAnalytics = MediaApp.requireApp().getAnalytics()
            // Sections other than the four listed report an empty origin.
            val from = when (navSection) {
                DashboardSection.HOME -> "home"
                DashboardSection.CATEGORIES -> "categories"
                DashboardSection.WATCHLIST -> "watchlist"
                DashboardSection.MORE -> "more"
                else -> ""
            }

            appAnalytics.trackLiveTvNavigation(channelName, from, "nav-live-tv")
        }
    }

    fun trackLiveTvScreen() {
        MediaApp.requireApp().getAnalytics().trackLiveTvScreen()
    }

    fun trackChannelSelected(channelName: String) {
        MediaApp.requireApp().getAnalytics().trackWatchLive("live-tv", channelName)
    }

    override fun onError(error: Result.Error) {
        super.onError(error)

        // The error's cause is wrapped in a new Throwable before it is recorded as an API error.
        val throwable = Throwable(error.cause)
        LsaiAdErrorReporter.recordApiError(throwable)
    }

}
