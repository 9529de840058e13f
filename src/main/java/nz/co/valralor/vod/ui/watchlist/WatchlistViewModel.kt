/*
 * A screen model that reloads the user's watchlist each time its lifecycle owner resumes. It
 * caches every non-null result through the ShowLoader and publishes the shows as belt items
 * through a StateFlow. Selecting a ShowItem navigates to that show's screen, and openMain only
 * records an analytics event. The lifecycle overrides other than onResume just call super.
 */
package nz.co.valralor.vod.ui.watchlist

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.destinations.ShowScreenDestination
import di.DispatcherProvider2
import cache.ShowLoader
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.ShowItem
import showrepo.ShowFlowRepository
import watchlist.WatchlistUiState

class WatchlistViewModel(
    private val showApiRepository: ShowFlowRepository,
    private val cachedWatchlist: ShowLoader,
    coroutineDispatcherProvider: DispatcherProvider2,
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {

    /**
     * Starts in the loading state so the UI shows progress before the first emission arrives.
     */
    private val uiState: MutableStateFlow<WatchlistUiState> = MutableStateFlow(
        WatchlistUiState(
            isLoading = true,
        )
    )

    fun getUiState(): StateFlow<WatchlistUiState> = uiState

    private fun loadData(): Job = launch {
        // Copies the current state with only isLoading changed, so items already shown stay
        // visible while the reload runs.
        uiState.emit(uiState.value.copy(isLoading = true))
        val watchlist = showApiRepository.getWatchlist()
        // Each emitted watchlist is cached and mapped to belt items
        collectFlow(watchlist) { shows ->

            if (shows != null) {
                cachedWatchlist.save(shows)
            }

            // A null list and null entries are dropped, and a null id becomes an empty string. For
            // example, [A, null, B with null id] gives two items, the second with id "".
            val beltItems = shows?.mapNotNull { show -> show?.let { ShowItem(it.id ?: "", it) } } ?: emptyList()

            // Replaces the whole state instead of copying it, so every field not set here takes
            // WatchlistUiState's defaults. isEmptyWatchlist is true when the list is null or every
            // entry is null.
            uiState.emit(
                WatchlistUiState(
                    isEmptyWatchlist = beltItems.isEmpty(),
                    watchlistItems = beltItems,
                )
            )
        }
    }

    /**
     * Only ShowItem selections navigate; any other belt item is ignored.
     */
    fun onBeltItemSelected(item: BeltItem) {
        when (item) {
            is ShowItem -> navigate(NavigateTo(direction = ShowScreenDestination.createRoute(item.id, false)))
            else -> Unit
        }
    }

    fun openMain() {
        MediaApp.requireApp().getAnalytics().trackWatchlistScreen()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs on every resume, so coming back to the screen fetches the watchlist again.
        loadData()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
