/*
 * Runs the category screen. It reads the chosen category route from the navigation arguments,
 * collects all shows from the repository and publishes a CategoryUiState holding the category list
 * and one tile-grid belt of the matching shows. loadData fills the cached shows and categories
 * fields. onCategorySelected then reuses those fields to rebuild the belt without fetching again.
 * Opening the menu and clicking items are ignored while isLoading is true.
 */
package nz.co.valralor.vod.ui.category

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.SavedStateHandle

import category.CategoryUiState

import app.destinations.CategoryScreenDestination
import app.destinations.SearchScreenDestination
import app.destinations.ShowScreenDestination

import di.DispatcherProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

import navigation.NavigateTo

import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.categories.Category
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.DataSource
import nz.co.minonia.common.model.Orientation
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowItem

import showrepo.ShowFlowRepository

import app.ui2.isNotBlank

class CategoryViewModel(
    private val showApiRepository: ShowFlowRepository,
    coroutineDispatcherProvider: DispatcherProvider,
    state: SavedStateHandle
) : BaseScreen(coroutineDispatcherProvider), DefaultLifecycleObserver {
    private val navArgs = CategoryScreenDestination.fromSavedStateHandle(state)
    private val uiState = MutableStateFlow(CategoryUiState(isLoading = true))
    /**
     * The route gives only id and isGenre. loadData later swaps in the full category from the list
     * so that displayName and images are filled.
     */
    private var selection = Category.fromRoute(navArgs.selectedCategory)
    /**
     * This keeps the last non-null list, so an emission whose shows are null leaves the earlier
     * shows in place.
     */
    private var shows: List<Show>? = null
    private var categories: List<Category>? = null

    val uiStateFlow: StateFlow<CategoryUiState> get() = uiState

    init {
        loadData()
    }

    /**
     * A selection that is not ALL_SHOWS is matched first against each show's genres. Only if no
     * show matches is it matched against channelId, whatever the value of isGenre. For an id of
     * "drama" with no show in that genre, the belt holds the shows whose channelId is "drama". The
     * belt title is always "All".
     */
    private fun buildBelt(selected: Category, shows: List<Show>): Belt {
        val filtered = if (selected.id == ALL_SHOWS) {
            shows
        } else {
            val genreShows = shows.filter { show ->
                show.id.isNotBlank && (show.genres as List<String>?).orEmpty().contains(selected.id)
            }
            // No show carries this genre, so the selection is matched as a channel
            genreShows.ifEmpty {
                shows.filter { show ->
                    show.id.isNotBlank && show.channelId == selected.id
                }
            }
        }

        // Shows with a null id are dropped, because each ShowItem is keyed by the show id.
        val items = filtered.mapNotNull { show ->
            show.id?.let { id -> ShowItem(id, show) }
        }.toMutableList()

        return Belt(
            DataSource.SHOWS,
            items,
            Orientation.LANDSCAPE,
            null,
            null,
            PresentationStyle.TILE_GRID,
            null,
            "All",
            null,
            null,
            null
        )
    }

    private fun loadData(): Job = launch {
        collectFlow(showApiRepository.getAllShows()) {
            if (it != null) {
                it.shows?.let { shows -> this@CategoryViewModel.shows = shows }

                categories = Category.fromShows(it)
                // This matches by id only, unlike onCategorySelected. Because genres come first in
                // the list, a slug shared by a genre and a channel resolves to the genre.
                selection = categories?.firstOrNull { cs -> cs.id == selection.id } ?: selection
            }

            val belts = mutableListOf<Belt>()
            // Until shows have arrived the belt list stays empty, yet isLoading is still set to
            // false.
            shows?.let { shows -> belts += buildBelt(selection, shows.toMutableList()) }

            uiState.emit(
                CategoryUiState(
                    isLoading = false,
                    selectedCategory = selection,
                    isMenuOpened = uiState.value.isMenuOpened,
                    categories = categories ?: emptyList(),
                    belts = belts
                ),
            )
        }
    }

    fun onCategorySelected(selection: Category) {
        // && binds tighter than ||, so the menu just closes when the id is blank or when the same
        // id and type are already selected.
        if (selection.id.isBlank() || selection.id == this.selection.id && selection.isGenre == this.selection.isGenre) {
            uiState.update { state ->
                state.copy(isMenuOpened = false)
            }
            return
        }

        // Characters that are not letters, digits or spaces are removed and spaces become hyphens,
        // so "Kids & Family" becomes "Kids--Family". A null displayName puts "null" into the label
        // string.
        val categoryName = selection.displayName?.replace(Regex("[^A-Za-z0-9 ]"), "")?.replace(" ", "-")
        MediaApp.requireApp().getAnalytics().trackCategoryScreen("category-selected|$categoryName", categoryName)

        // This update is synchronous, so the loading state shows at once, before the coroutine
        // runs.
        uiState.update { state ->
            state.copy(
                isLoading = true,
                selectedCategory = selection,
                isMenuOpened = false,
                belts = emptyList(),
            )
        }

        launch {
            uiState.emit(
                uiState.value.copy(
                    isLoading = true,
                    selectedCategory = selection,
                    isMenuOpened = false,
                    belts = emptyList(),
                )
            )

            // This matches both id and isGenre, so a channel that shares a slug with a genre still
            // resolves to the channel.
            this@CategoryViewModel.selection =
                categories?.firstOrNull { cs -> cs.id == selection.id && cs.isGenre == selection.isGenre }
                    ?: selection

            // If loadData has not delivered shows yet, the belt is built from an empty list and
            // holds no items.
            val belts = listOf(buildBelt(this@CategoryViewModel.selection, shows ?: emptyList()))

            uiState.emit(
                uiState.value.copy(
                    isLoading = false,
                    selectedCategory = selection,
                    isMenuOpened = false,
                    categories = categories ?: emptyList(),
                    belts = belts
                )
            )
        }
    }

    fun onItemClicked(beltItem: BeltItem) {
        if (uiState.value.isLoading) {
            return
        }

        // Only ShowItem navigates, and it opens the show screen by id. Other BeltItem types do
        // nothing.
        if (beltItem is ShowItem) {
            navigate(NavigateTo(ShowScreenDestination.createRoute(beltItem.id, true)))
        }
    }

    /**
     * Only the menu closes, and the current selection stays as it is.
     */
    fun resetSelection() {
        uiState.update { state ->
            state.copy(isMenuOpened = false)
        }
    }

    fun onSearchClicked() {
        navigate(NavigateTo(SearchScreenDestination.asNavCommand()))
    }

    fun openCategoryMenu() {
        if (uiState.value.isLoading) {
            return
        }

        uiState.update { state ->
            state.copy(
                isMenuOpened = true,
            )
        }
    }

    override fun isReady(): Boolean = true

    companion object {
        private const val ALL_SHOWS = "all-shows"
    }
}
