package nz.co.minonia.common.model.showpage

import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.WatchStateHistory

/**
 * A show page's show with the user's watch history; either is null until loaded.
 */
data class ShowPageInfo(val show: Show?, val watchStateHistory: WatchStateHistory?)
