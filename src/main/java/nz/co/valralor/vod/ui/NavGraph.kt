/*
 * Holds a navigation graph spec whose destination list becomes a route-keyed map, where a
 * duplicate route keeps the last destination listed.
 */
package nz.co.valralor.vod.ui

import app.destinations.TypedDestination
import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route

data class NavGraph(
    override val route: String,
    override val startRoute: Route,
    private val destinations: List<TypedDestination<*>>,
    override val nestedNavGraphs: List<NavGraph> = emptyList(),
) : NavGraphSpec {
    // Destinations indexed by their route
    override val destinationsByRoute = destinations.associateBy { it.route }
}
