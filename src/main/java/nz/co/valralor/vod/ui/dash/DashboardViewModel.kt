/*
 * Holds the dashboard's screen state as flows: the chosen section, overlay and loading flags, a
 * list index and the live TV channel. Selecting a section resets the index to 0, emits whether
 * live TV was chosen, and writes the new section together with the previous one into the state.
 * Logging out clears three caches in a coroutine and passes loading-state changes to the base
 * class's logout.
 */
package nz.co.valralor.vod.ui.dash

import androidx.lifecycle.viewModelScope
import app.destinations.SearchScreenDestination
import app.toolbar.DashboardSection
import di.DispatcherProvider
import state.DashboardUiState
import cache.EpisodeHistoryCache
import cache.ShowCache
import cache.ShowLoader
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.NavigateTo
import nz.co.valralor.vod.ui.base.BaseScreen

class DashboardViewModel(
    private val coroutineDispatcherProvider: DispatcherProvider,
    private val cachedWatchlist: ShowLoader,
    private val cachedWatchStateHistory: ShowCache,
    private val cachedEpisodesHistory: EpisodeHistoryCache,
) : BaseScreen(coroutineDispatcherProvider) {

    override val retainState = true

    /**
     * Ready from the start, so the dashboard routes its tabs' navigation events.
     */
    override fun isReady() = true
    /**
     * Single source of screen state; every change goes through update with copy, so fields not
     * named keep their current value.
     */
    private val uiState = MutableStateFlow(DashboardUiState(currentSection = DashboardSection.HOME))
    private val selectedIndex = MutableStateFlow(0)
    /**
     * Created with no replay or buffer, so a value emitted while nothing collects is dropped.
     */
    private val liveTvSelection = MutableSharedFlow<Boolean>()
    private var selectedChannelId: String? = null
    /**
     * Stays null until the first onSectionSelected call, which seeds it with HOME.
     */
    private var currentSection: DashboardSection? = null

    private fun setLoadingState() {
        uiState.update {
            it.copy(isLoading = true)
        }
    }

    /**
     * Also hides the overlay, so ending a load always leaves it hidden.
     */
    private fun clearLoadingState() {
        uiState.update {
            it.copy(isLoading = false, isOverlayVisible = false)
        }
    }

    fun getSelectedIndex(): StateFlow<Int> {
        return selectedIndex
    }

    fun getSelectedChannelId(): String? {
        return selectedChannelId
    }

    fun getUiState(): StateFlow<DashboardUiState> {
        return uiState
    }

    /**
     * Returned as the mutable type, so callers can emit into it as well as collect.
     */
    fun getLiveTvSelectionFlow(): MutableSharedFlow<Boolean> {
        return liveTvSelection
    }

    fun setSelectedIndex(index: Int = 0) {
        selectedIndex.value = index
    }

    fun onLogOutConfirmed() {
        // The clears run in order inside one coroutine. The log out below starts without waiting
        // for them.
        viewModelScope.launch {
            cachedWatchlist.clear()
            cachedWatchStateHistory.clear()
            cachedEpisodesHistory.clear()
        }
        logout(
            beforeLogout = { clearLoadingState() },
            afterLogout = { setLoadingState() }
        )
    }

    fun navigateToSearch() {
        navigate(NavigateTo(SearchScreenDestination.asNavCommand(), false))
    }

    fun onSectionSelected(
        section: DashboardSection,
        channelId: String? = null,
        parentSection: DashboardSection? = null,
        keepSelection: Boolean,
        forceReload: Boolean
    ) {
        // Any section change, even to the same section, returns the index to 0.
        setSelectedIndex()
        viewModelScope.launch {
            liveTvSelection.emit(section == DashboardSection.LIVE_TV)
        }

        // A live TV pick with a null channelId keeps the id stored earlier rather than clearing
        // it.
        if (section == DashboardSection.LIVE_TV && channelId != null) {
            selectedChannelId = channelId
        }

        // So the first call, for any section, reports HOME as the previous section.
        if (currentSection == null) {
            currentSection = DashboardSection.HOME
        }

        // currentSection still holds the previously selected section here
        uiState.update {
            it.copy(
                section = section,
                channelId = channelId,
                parentSection = parentSection,
                currentSection = currentSection,
                keepSelection = keepSelection,
                forceReload = forceReload
            )
        }
        // Must run after the update, otherwise the state would report the new section as its own
        // predecessor.
        currentSection = section
    }

    fun setSelectedChannelId(channelId: String) {
        selectedChannelId = channelId
    }

    fun enableOverlay() {
        uiState.update {
            it.copy(isOverlayVisible = true)
        }
    }

    /**
     * Clears only the keepSelection and forceReload flags set by onSectionSelected, leaving
     * section and overlay as they are.
     */
    fun resetOverlay() {
        uiState.update {
            it.copy(keepSelection = false, forceReload = false)
        }
    }

    /**
     * Hides the overlay but, unlike clearLoadingState, leaves the loading flag unchanged.
     */
    fun resetState() {
        uiState.update {
            it.copy(isOverlayVisible = false)
        }
    }
}
