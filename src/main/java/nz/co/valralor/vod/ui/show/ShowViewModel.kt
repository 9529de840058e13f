/*
 * Drives a show page screen: it loads a show, the profile's watch-state history, the watchlist, ad
 * parameters and the show catalogue, merges them into one LoadedState and publishes it through
 * uiState. requestShowPageInfo starts each repository flow, feeds the results into local state
 * flows and combines them, so a later emission from any source rebuilds the whole state. It runs
 * once from init and again from onResume once the previous load has finished. The other public
 * methods edit the current LoadedState by copying it, so a load must have produced one first.
 * Watchlist changes go to the repository, and the returned list replaces the cached watchlist,
 * which loading can read back.
 */
package nz.co.valralor.vod.ui.show

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import cache.ShowCache
import cache.ShowLoader
import app.ui2.isNotEmpty
import config.ConfigApiRepository
import app.destinations.ShowScreenDestination
import di.DispatcherProvider
import features.FeatureFlags
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ui.list.EpisodeListStatus
import logging.Logger
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.result.Result
import nz.co.minonia.common.model.showpage.ShowPageInfo
import nz.co.minonia.common.model.showpage.ShowPageResult
import nz.co.minonia.common.model.state.MediaState
import profile.ProfileApiRepository
import showrepo.ShowFlowRepository
import ui.show.EmptyEpisodeListAction
import ui.show.LoadedState
import ui.show.EpisodeListEvent

class ShowViewModel(
    private val showApiRepository: ShowFlowRepository,
    private val profileApiRepository: ProfileApiRepository,
    private val configApiRepository: ConfigApiRepository,
    private val cachedWatchlist: ShowLoader,
    private val cachedWatchStateHistory: ShowCache,
    coroutineDispatcherProvider: DispatcherProvider,
    state: SavedStateHandle
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {

    private val isReady = true
    private val routeArgs = ShowScreenDestination.fromSavedStateHandle(state)
    /**
     * Starts as EmptyEpisodeListAction and becomes a LoadedState after the first combined
     * emission; methods that hard-cast to LoadedState throw before then.
     */
    private val _uiState = MutableStateFlow<EpisodeListEvent>(EmptyEpisodeListAction)
    val uiState: StateFlow<EpisodeListEvent>
        get() = _uiState
    private val mediaStateSource = MediaApp.requireApp().getMediaHandler()
    private val mediaState = MutableStateFlow<MediaState?>(null)
    /**
     * Guards trackShowScreen so the screen is reported once per view model, not on every reload or
     * emission.
     */
    private var firstLoad = true

    private val mediaStateSubscription: Disposable

    init {
        // Rx callbacks can arrive on any thread, so the value is set from a coroutine in
        // viewModelScope; the subscription is disposed in onCleared.
        mediaStateSubscription = mediaStateSource.stateStream.subscribe { mediaState ->
            viewModelScope.launch {
                this@ShowViewModel.mediaState.value = mediaState
            }
        }
        requestShowPageInfo(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops media state updates so the subscription does not outlive the view model.
        mediaStateSubscription.dispose()
    }

    /**
     * The flag is stored in showBlurredToolbar, not in isAddedToWatchlist; the check skips the
     * copy when the value is unchanged.
     */
    fun setAddedToWatchlist(addedToWatchlist: Boolean) {
        (_uiState.value as LoadedState).also {
            if (it.showBlurredToolbar != addedToWatchlist) {
                _uiState.value = it.copy(showBlurredToolbar = addedToWatchlist)
            }
        }
    }

    fun toggleWatchlist() {
        // Read before launching, so the choice between add and remove follows the state at tap
        // time; a page that has not loaded counts as not in the watchlist.
        val inWatchlist = (_uiState.value as? LoadedState)?.isAddedToWatchlist == true
        launch {
            val showName = (_uiState.value as? LoadedState)?.show?.name
            if (inWatchlist.not()) {
                MediaApp.requireApp().getAnalytics().trackWatchlistAdd(showName, "show-page")
                // The repository returns the updated watchlist; a non-null one replaces the cached
                // copy that loading reads when isWatchlistFromApi is off.
                collectFlow(showApiRepository.addToWatchlist(ShowInWatchlist(routeArgs.showId))) { watchlistShows ->
                    watchlistShows?.let(cachedWatchlist::put)
                    // Hard cast: this throws if the state is no longer a LoadedState when
                    // the response arrives.
                    _uiState.value =
                        (_uiState.value as LoadedState).copy(isAddedToWatchlist = true)
                }
            } else {
                MediaApp.requireApp().getAnalytics().trackWatchlistRemove(showName, "show-page")
                collectFlow(showApiRepository.removeFromWatchlist(routeArgs.showId)) { watchlistShows ->
                    watchlistShows?.let(cachedWatchlist::put)
                    _uiState.value =
                        (_uiState.value as LoadedState).copy(isAddedToWatchlist = false)
                }
            }
        }
    }

    /**
     * Goes back two navigation steps rather than reloading the page.
     */
    fun retry() {
        navigateBack()
        navigateBack()
    }

    /**
     * Closes the season menu; setSelectionPending opens it again.
     */
    fun clearPendingFlag() {
        (_uiState.value as LoadedState).also {
            _uiState.value = it.copy(isMenuOpened = false)
        }
    }

    /**
     * Any id is stored as given, including "extras", with no check against the show's seasons.
     */
    fun selectSeason(seasonId: String) {
        (_uiState.value as LoadedState).also {
            _uiState.value = it.copy(seasonSelectedId = seasonId)
        }
    }

    /**
     * Throws if no LoadedState exists yet, like the other copy-based setters.
     */
    fun setSelectionPending() {
        (_uiState.value as LoadedState).also {
            _uiState.value = it.copy(isMenuOpened = true)
        }
    }

    /**
     * With fromResume true, fetching waits 1200 ms, and the rules that keep the extras selected
     * apply differently.
     */
    fun requestShowPageInfo(fromResume: Boolean) {
        val showId = routeArgs.showId
        launch {
            // mark an already loaded page as loading again
            if (_uiState.value is LoadedState) {
                (_uiState.value as LoadedState).also {
                    // Lets the screen show progress and stops onResume from starting a second
                    // reload in the meantime.
                    _uiState.value = it.copy(isLoading = true)
                }
            }

            if (fromResume) {
                delay(1200L)
            }
            // A StateFlow always holds a value, so the combine below can emit while some fields
            // are still null, and each later answer emits again.
            val show: MutableStateFlow<Show?> = MutableStateFlow(null)
            val history: MutableStateFlow<WatchStateHistory?> = MutableStateFlow(null)
            val watchlistShows: MutableStateFlow<List<Show>?> = MutableStateFlow(null)
            val adParams: MutableStateFlow<AdParams?> = MutableStateFlow(null)
            val mediaCatalogue: MutableStateFlow<AllShows?> = MutableStateFlow(null)

            collectFlow(showApiRepository.getShow(showId)) {
                show.value = it
            }

            collectFlow(profileApiRepository.getAllWatchStateHistory()) {
                it?.let(cachedWatchStateHistory::put)
                history.value = it
            }
            // With the flag off, the watchlist comes only from the cache that toggleWatchlist and
            // earlier loads fill.
            if (FeatureFlags.isWatchlistFromApi)
                collectFlow(showApiRepository.getWatchlist()) { watchlist ->
                    watchlist?.let(cachedWatchlist::put)
                    watchlistShows.emit(watchlist)
                } else {
                watchlistShows.emit(cachedWatchlist.get())
            }

            collectFlow(configApiRepository.getAdParams()) {
                adParams.value = it
            }

            collectFlow(showApiRepository.getAllShows()) { rawShows ->
                mediaCatalogue.value = rawShows
            }

            // StateFlows never complete, so this collect keeps running in the launched coroutine
            // and rebuilds the state for each new value. A null watchlist counts as not added, and
            // adParams stays null until the third combine fills it.
            show
                .combine(history) { responseShow, responseHistory ->
                    ShowPageInfo(show = responseShow, watchStateHistory = responseHistory)
                }
                .combine(watchlistShows) { showPageInfo, watchlist ->
                    ShowPageResult(
                        showPageInfo = showPageInfo,
                        isAddedToWatchlist = watchlist?.any { s -> s?.id == showId } == true,
                        adParams = null
                    )
                }
                .combine(adParams) { showPageResult, adParams ->
                    ShowPageResult(
                        showPageInfo = showPageResult.showPageInfo,
                        isAddedToWatchlist = showPageResult.isAddedToWatchlist,
                        adParams = adParams
                    )
                }
                .combine(mediaCatalogue) { showPageResult, rawShows ->
                    showPageResult.copy(
                        genresString = showPageResult.showPageInfo.show?.createGenreString(
                            rawShows?.genres
                        )
                    )
                }.collect { showPageResult: ShowPageResult ->
                    val show = showPageResult.showPageInfo.show
                    // The first season is the baseline selection; a show without seasons gets an
                    // empty id.
                    val season = show?.seasons?.firstOrNull()
                    val seasonId = season?.seasonId ?: ""
                    val watchStateHistory = showPageResult.showPageInfo.watchStateHistory
                    // Null entries are dropped from this show's watch states.
                    val watchState =
                        watchStateHistory?.findStateByShowId(routeArgs.showId)?.filterNotNull()
                    val adParams = showPageResult.adParams

                    // Each emission builds a fresh state, so the menu, the toolbar blur and the
                    // episode list status reset on every rebuild.
                    val newState = LoadedState(
                        isLoading = false,
                        isAddedToWatchlist = showPageResult.isAddedToWatchlist,
                        show = show,
                        seasonSelectedId = seasonId,
                        episodeListState = EpisodeListStatus(),
                        isMenuOpened = false,
                        watchState = watchState,
                        showBlurredToolbar = false,
                        watchStateHistory = watchStateHistory,
                        adParams = adParams,
                        genres = showPageResult.genresString
                    )

                    // Example: on a resume with extras already selected, extras stay selected; on
                    // the first load, when resume episode v9 is listed in extras, extras are
                    // chosen; with seasons s1 and s2 and defaultSeasonId s2, s2 is chosen. Any
                    // other season the user picked is replaced by the default or the first season
                    // on a rebuild.
                    val updatedState =
                        if (!fromResume && newState.extraEpisodes.isNotEmpty &&
                            newState.extraEpisodes.find { extraEp -> extraEp.videoId == newState.resumeEpisode?.videoId } != null
                        ) {
                            // the episode to resume is an extra, so select the extras
                            newState.copy(seasonSelectedId = "extras")
                        } else if (fromResume && _uiState.value is LoadedState && (_uiState.value as LoadedState).seasonSelectedId == "extras") {
                            // keep the extras selected after resume
                            newState.copy(seasonSelectedId = "extras")
                        } else if (fromResume && newState.extraEpisodes.find { extraEp -> extraEp.videoId == newState.resumeEpisode?.videoId } != null) {
                            // the episode to resume is an extra, so select the extras
                            newState.copy(seasonSelectedId = "extras")
                        } else if (season?.seasonId != newState.defaultSeasonId) {
                            // select the default season when it is not the first one
                            newState.defaultSeasonId?.let { defaultSeasonId ->
                                newState.copy(seasonSelectedId = defaultSeasonId)
                            } ?: newState
                        } else {
                            newState
                        }

                    if (firstLoad) {
                        firstLoad = false
                        MediaApp.requireApp().getAnalytics().trackShowScreen(showPageResult.showPageInfo.show, "show-page")
                    }
                    // Replacing the whole state also clears the isLoading flag set at the start of
                    // the load.
                    _uiState.value = updatedState
                }
        }
    }

    fun onEpisodeSelected(episode: Episode) {
        // Only reports analytics; the selection state is left as it is.
        MediaApp.requireApp().getAnalytics().trackEpisodeSelected(episode, "show-page")
    }

    /**
     * Only logs the cause; this override does not change uiState.
     */
    override fun onError(error: Result.Error) {
        Logger.error(error.cause)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Before the first load the state is not a LoadedState, so the null never equals
        // false and no reload starts. No reload starts while one is still loading either.
        if ((_uiState.value as? LoadedState)?.isLoading == false) {
            // reload once the previous load has finished
            requestShowPageInfo(true)
        }
    }

    /**
     * Always returns true, the value of the constant field.
     */
    override fun isReady() = isReady
}
