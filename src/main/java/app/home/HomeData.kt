/*
 * Pairs a nullable mobile home page with a nullable list of shows.
 */
package app.home

import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.Show

data class HomeData(
    val homePageMobile: HomePageMobile?,
    val watchList: List<Show>?
)
