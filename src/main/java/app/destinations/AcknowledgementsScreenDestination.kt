/*
 * Registers the acknowledgements screen as a destination with a fixed route and no arguments.
 */
package app.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import acknowledgements.AcknowledgementsScreen

object AcknowledgementsScreenDestination : TypedDestination<Unit> {
    override val baseRoute: String = "acknowledgements_screen"
    /**
     * With no arguments, the route is just the base route.
     */
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        AcknowledgementsScreen(destinationsNavigator)
    }

    /**
     * Ignores the bundle, because the screen takes no arguments.
     */
    override fun argsFrom(bundle: Bundle?) = Unit

    /**
     * A Direction to this fixed route, used for navigating here.
     */
    fun asNavCommand(): Direction = Direction(route = route)
}
