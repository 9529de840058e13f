/*
 * Backs a search screen that filters an in-memory list of shows by name as the user types.
 * Building the view model starts collecting the repository's shows into a field and records a
 * search-screen view in analytics. Each text change cancels the previous search, marks the state
 * as loading, waits half a second, then matches the normalized query against each normalized show
 * name and publishes at most one grid belt of matches. Clicks on show items open the show screen
 * unless a search is still pending.
 */
package nz.co.valralor.vod.ui.search

import androidx.lifecycle.DefaultLifecycleObserver
import app.destinations.ShowScreenDestination
import di.DispatcherProvider2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.DataSource
import nz.co.minonia.common.model.Orientation
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowItem
import searchscreen.SearchUiState
import showrepo.ShowFlowRepository

class SearchViewModel(
    private val showApiRepository: ShowFlowRepository,
    coroutineDispatcherProvider: DispatcherProvider2
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {

    override val toolbarVisible = true

    override fun isReady() = true

    private val _searchState = MutableStateFlow(SearchUiState())
    val searchState: StateFlow<SearchUiState> get() = _searchState

    /**
     * This list is replaced on each non-null emission and stays empty until the first one arrives,
     * which onSearchChanged checks for.
     */
    private var shows: List<Show> = emptyList()

    private var query: String = ""

    /**
     * At most one search is pending at a time, because every change or clear cancels this job
     * first.
     */
    private var searchJob: Job? = null

    init {
        loadData()
        trackSearchScreen()
    }

    private fun loadData(): Job{
        return launch {
            // Null emissions and null show lists are ignored, so the previous list is kept.
            collectFlow(showApiRepository.getAllShows()) { shows ->
                shows?.shows?.let { this@SearchViewModel.shows = it }
            }
        }
    }

    /**
     * Cancelling stops a pending search from overwriting the cleared state after its delay.
     */
    private fun clearSearch() {
        searchJob?.cancel()
        _searchState.update {
            it.copy(isLoading = false, results = emptyList())
        }
    }

    private fun trackSearchScreen() {
        val trackingHelper = MediaApp.requireApp().getAnalytics()
        trackingHelper.trackSearchScreen()
    }

    /**
     * Remove all spaces, hyphens and apostropes from the query
     *
     * @param q the query string to normalize
     * @return the normalized query
     */
    private fun normalizeQuery(q: String): String {
        // For example "Don't Look-Up" becomes "DontLookUp". Show names pass through the same step,
        // so spacing and punctuation differences do not block a match.
        return q.replace(" ", "").replace("'", "").replace("-", "")
    }

    fun onBeltItemClicked(beltItem: BeltItem) {
        // Clicks are ignored between a keystroke and the publishing of its results.
        if (_searchState.value.isLoading) return

        when (beltItem) {
            is ShowItem -> {
                navigate(
                    NavigateTo(
                        ShowScreenDestination.createRoute(beltItem.id, false)
                    )
                )
            }
            else -> Unit
        }
    }

    fun onSearchChanged(text: String) {
        this.query = text
        // An empty normalized query would be contained in every name, so empty text clears the
        // results instead.
        if (query.length < 1) {
            clearSearch()
            return
        }

        _searchState.update { it.copy(isLoading = true) }
        searchJob?.cancel()
        searchJob = launch {
            // Debounce typing before filtering
            delay(500)
            // If no shows have arrived yet, a fresh collection is started and awaited before
            // filtering.
            if (shows.isEmpty()) loadData().join()
            // A superseded search stops here and logs no analytics and writes no state.
            if (!isActive) return@launch
            val instance = MediaApp.requireApp()
            instance.getAnalytics().onSiteSearch()
            val query = query
            val r = normalizeQuery(query)
            val results = mutableListOf<Show>()
            for (s in shows) {
                // This is a case-insensitive substring match, and shows with a null name are
                // skipped. For example "star wars" becomes "starwars", which matches the name
                // "Star-Wars: Rebels" once it is normalized to "StarWars:Rebels".
                if (s.name != null && normalizeQuery(s.name!!).contains(r, ignoreCase = true)) {
                    results.add(s)
                }
            }
            // The state is read after filtering and updated with copy, so fields other than
            // loading, query and results are kept.
            val currentState = _searchState.value
            // All matches go into one landscape tile-grid belt titled "Search results". Shows
            // without an id are dropped from it, and when nothing matches the belt list is empty.
            val belts = if (results.isNotEmpty()) {
                listOf(
                    Belt(
                        DataSource.SHOWS,
                        results.mapNotNull { show -> show.id?.let { id -> ShowItem(id, show) } }.toMutableList(),
                        Orientation.LANDSCAPE,
                        null,
                        null,
                        PresentationStyle.TILE_GRID,
                        null,
                        "Search results",
                        null,
                        null,
                        null
                    )
                )
            } else emptyList()

            _searchState.emit(
                currentState.copy(
                    isLoading = false,
                    resultsFor = query,
                    results = belts,
                )
            )
        }
    }

    companion object

}
