/*
 * Holds the watchlist screen's loading flag, empty flag and items.
 */
package watchlist

import nz.co.minonia.common.model.BeltItem

data class WatchlistUiState(
    val isLoading: Boolean = false,
    val isEmptyWatchlist: Boolean = false,
    val watchlistItems: List<BeltItem>? = emptyList()
)
