package nz.co.minonia.common.model.showpage

import nz.co.minonia.common.model.AdParams

/**
 * Everything a show page is built from: the show and history, its watchlist membership, the ad
 * params and the show's genre names.
 */
data class ShowPageResult(
    val showPageInfo: ShowPageInfo,
    val isAddedToWatchlist: Boolean,
    val adParams: AdParams?,
    val genresString: String? = null,
)
