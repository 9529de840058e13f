/*
 * Pairs a non-null HomeData with a nullable watch state history.
 */
package app.home

import nz.co.minonia.common.model.WatchStateHistory

data class HomeDataWithHistory(
    val homeData: HomeData,
    val watchStateHistory: WatchStateHistory?
)
