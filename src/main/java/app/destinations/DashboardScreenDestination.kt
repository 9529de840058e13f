/*
 * Registers the dashboard screen as a destination with a fixed route and no arguments. Unlike its
 * sibling destinations, it offers no asNavCommand.
 */
package app.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import nz.co.valralor.vod.ui.dash.DashboardScreen

object DashboardScreenDestination : TypedDestination<Unit> {
    override val baseRoute: String = "dashboard_screen"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        DashboardScreen(destinationsNavigator)
    }

    /**
     * Ignores the bundle, because the screen takes no arguments.
     */
    override fun argsFrom(bundle: Bundle?) = Unit
}
