/*
 * Drives a categories landing screen: each time the screen resumes it reloads the home page belts,
 * keeping only watch-live ones, and the full show list, combines the two into one UI state and
 * logs a screen view. Separately, it mirrors the media handler's RxJava state stream into a
 * StateFlow and disposes that subscription when cleared. Belt clicks either open a show screen or
 * hand a live channel to the parent dashboard, while category clicks log a cleaned-up label and
 * navigate to the category route.
 */
package nz.co.valralor.vod.ui.categories

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.destinations.CategoryScreenDestination
import app.destinations.ShowScreenDestination
import di.DispatcherProvider
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import navigation.NavigateTo
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowItem
import nz.co.minonia.common.model.state.MediaState
import showrepo.ShowFlowRepository
import app.toolbar.DashboardSection
import app.ui.categories.CategoriesUiState

class CategoriesViewModel(
    private val showApiRepository: ShowFlowRepository,
    coroutineDispatcherProvider: DispatcherProvider
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {
    /**
     * Starts in loading so the screen shows progress before the first load finishes.
     */
    private val uiState = MutableStateFlow(CategoriesUiState(isLoading = true))
    val uiStateFlow: StateFlow<CategoriesUiState>
        get() = uiState
    /**
     * Set from each combined emission in loadData.
     */
    private var allShows: List<Show>? = null

    private val mediaStateProvider = MediaApp.requireApp().getMediaHandler()
    private val mediaStateFlow = MutableStateFlow<MediaState?>(null)
    val mediaState = mediaStateFlow.asStateFlow()

    private val mediaStateSubscription: Disposable

    init {
        // Each emission is written to the flow from a coroutine in viewModelScope, not straight
        // from the Rx callback.
        mediaStateSubscription = mediaStateProvider.stateStream.subscribe {
            viewModelScope.launch {
                mediaStateFlow.value = it
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this the Rx subscription would outlive the view model.
        mediaStateSubscription.dispose()
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs on every resume, so returning to the screen fetches fresh data.
        loadData()
    }


    // Loads the watch-live belts and all shows, then publishes them combined as the UI state.
    private fun loadData() = launch {
        this@CategoriesViewModel.uiState.emit(this@CategoriesViewModel.uiState.value.copy(isLoading = true))
        // Both flows start at null, so combine has a value from each before either request
        // returns; a null belts list reaches the UI as null topBelts, and a null AllShows gives
        // null categories.
        val beltsFlow = MutableStateFlow<List<Belt>?>(null)
        val showsFlow = MutableStateFlow<AllShows?>(null)
        // A null home page becomes an empty list, so only a real response leaves topBelts
        // non-null.
        collectFlow(showApiRepository.getHomePage()) { home ->
            beltsFlow.value = home?.belts
                ?.filter { it.presentationStyle == PresentationStyle.WATCH_LIVE } ?: emptyList()
        }
        // A null response becomes three empty lists, so categories end up empty rather than null.
        collectFlow(showApiRepository.getAllShows()) { shows ->
            showsFlow.value = shows ?: AllShows(emptyList(), emptyList(), emptyList())
        }

        beltsFlow
            .combine(showsFlow) { topBelts, allShows ->
                CategoriesData(
                    topBelts = topBelts,
                    categories = allShows?.let { all -> Category.fromShows(all) },
                    allShows = allShows?.shows
                )
            }
            .collect { all ->
                this@CategoriesViewModel.allShows = all.allShows
                // Null categories are published as an empty list; each combined emission also
                // clears the loading flag.
                this@CategoriesViewModel.uiState.emit(
                    CategoriesUiState(
                        isLoading = false,
                        topBelts = all.topBelts,
                        categories = all.categories ?: emptyList()
                    )
                )
                // Tracked on every combined emission, not once per load.
                MediaApp.requireApp().getAnalytics().trackCategoryScreen(
                    "categories-landing", null
                )
            }
    }

    /**
     * If the parent screen is not a DashboardViewModel, the selection is only tracked.
     */
    private fun selectLiveChannel(name: String?, channelId: String?) {
        // A null name is tracked as an empty string.
        trackWatchLiveSelection(name ?: "", channelId)

        (parentScreen as? DashboardViewModel)?.onSectionSelected(
                DashboardSection.LIVE_TV,
                channelId,
        DashboardSection.CATEGORIES,
        false, true
        )
    }

    private fun trackWatchLiveSelection(name: String, channelId: String?) {
        MediaApp.requireApp().getAnalytics().trackLiveChannelSelected(
        "watch-live-belt-item-selected",
        "belt|watch-live",
        0,
        name, "categories", channelId, "landscape"
        )
    }

    fun onCategorySelected(category: Category) {
        // Strips anything but letters, digits and spaces, then turns each space into a hyphen,
        // e.g. "Kids & Family" gives "Kids--Family"; a null displayName leaves label null.
        val label = category.displayName?.replace("[^A-Za-z0-9 ]".toRegex(), "")?.replace(" ", "-")

        MediaApp.requireApp().getAnalytics().trackCategoryScreen(
            "category-selected|${label}",
            label
        )

        navigate(
            NavigateTo(
            CategoryScreenDestination.createRoute(category.toRoute()),
            false
        ))
    }


    fun onBeltItemClicked(beltItem: BeltItem) {

        // Belt items that are neither ShowItem nor ChannelItem are ignored.
        if(beltItem is ShowItem) {
            navigate(
                NavigateTo(
                    ShowScreenDestination.createRoute(
                        beltItem.id,
                        false
                    )
                )
            )
        } else if(beltItem is ChannelItem) {
            selectLiveChannel(beltItem.liveTv.displayName, beltItem.liveTv.channelId)
        }



    }

    /**
     * Carries one combined result from the belts and shows flows into collect.
     */
    private data class CategoriesData(
        val topBelts: List<Belt>?,
        val categories: List<Category>?,
        val allShows: List<Show>?
    )
}
