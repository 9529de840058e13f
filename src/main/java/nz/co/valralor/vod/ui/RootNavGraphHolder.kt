package nz.co.valralor.vod.ui

import app.destinations.AcknowledgementsScreenDestination
import app.destinations.CategoryScreenDestination
import app.destinations.DashboardScreenDestination
import app.destinations.PrivacyPolicyScreenDestination
import app.destinations.SearchScreenDestination
import app.destinations.ShowScreenDestination

object RootNavGraphHolder {
    /**
     * The start route is also listed among the destinations, so it appears in the route map that
     * destinationsByRoute holds.
     */
    val rootNavGraph = NavGraph(
        route = "root",
        startRoute = DashboardScreenDestination,
        destinations = listOf(
            CategoryScreenDestination,
            DashboardScreenDestination,
            AcknowledgementsScreenDestination,
            PrivacyPolicyScreenDestination,
            SearchScreenDestination,
            ShowScreenDestination
        )
    )
}
