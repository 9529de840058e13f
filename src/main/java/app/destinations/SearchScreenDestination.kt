/*
 * Registers the search screen as a destination with a fixed route and no arguments.
 */
package app.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import searchscreen.SearchScreen

object SearchScreenDestination : TypedDestination<Unit> {
    override val baseRoute: String = "search_screen"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        SearchScreen(destinationsNavigator)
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
