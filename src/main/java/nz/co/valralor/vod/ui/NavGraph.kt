package nz.co.valralor.vod.ui

import app.destinations.TypedDestination
import kc.g_2
import kc.i_2

/**
 * If two destinations share a route, associateBy keeps the last one, so the map can hold fewer
 * entries than the list.
 */
data class NavGraph(
    private val route: String,
    private val startRoute: i_2,
    private val destinations: List<TypedDestination<*>>,
    private val nestedNavGraphs: List<NavGraph> = emptyList(),
) : g_2 {
    // Destinations indexed by their route
    private val destinationsByRoute = destinations.associateBy { it.route }

    override fun a(): String = route

    override fun b(): List<NavGraph> = nestedNavGraphs

    override fun d(): i_2 = startRoute

    override fun e(): Map<String, TypedDestination<*>> = destinationsByRoute
}
