/*
 * Describes the show screen as a typed navigation destination with two mandatory path arguments: a
 * show id string and a fromCategory flag. createRoute builds the path that callers navigate to.
 * argsFrom and fromSavedStateHandle read the same two keys back into NavArgs, and Content passes
 * them to ShowScreen along with the navigator.
 */
package app.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import ui.show.ShowScreen

object ShowScreenDestination: TypedDestination<ShowScreenDestination.NavArgs> {
    override val baseRoute: String = "show_screen"
    /**
     * The placeholders must match the argument names below and the keys read back, and createRoute
     * fills them in the same order.
     */
    override val route = "$baseRoute/{showId}/{fromCategory}"
    override val arguments: List<NamedNavArgument> get() = listOf(navArgument("showId") { type = DestinationsStringNavType },
                navArgument("fromCategory") { type = DestinationsBooleanNavType })
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args = navArgs
        ShowScreen(
                    args.showId,
                    args.fromCategory,
                    destinationsNavigator,
        )
    }

    /**
     * A missing key in the bundle throws instead of falling back to a default, so every route to
     * this screen must carry both values.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val showId = DestinationsStringNavType.safeGet(bundle, "showId")
            ?: throw RuntimeException("'showId' argument is mandatory, but was not present!")
        val fromCategory = DestinationsBooleanNavType.safeGet(bundle, "fromCategory")
            ?: throw RuntimeException("'fromCategory' argument is mandatory, but was not present!")
        return NavArgs(showId, fromCategory)
    }

    /**
     * Follows the same rules as argsFrom but reads from a SavedStateHandle instead of a Bundle.
     */
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NavArgs {
        val showId = DestinationsStringNavType.get(savedStateHandle, "showId")
            ?: throw RuntimeException("'showId' argument is mandatory, but was not present!")
        val fromCategory = DestinationsBooleanNavType.get(savedStateHandle, "fromCategory")
            ?: throw RuntimeException("'fromCategory' argument is mandatory, but was not present!")
        return NavArgs(showId, fromCategory)
    }

    /**
     * Yields show_screen/<serialized showId>/<serialized fromCategory>, which matches the two
     * placeholders of route.
     */
    fun createRoute(showId: String, fromCategory: Boolean): Direction {
        return Direction(
                route = "$baseRoute/${DestinationsStringNavType.serializeValue("showId", showId)}/${DestinationsBooleanNavType.serializeValue(fromCategory)}",
            )
    }
    data class NavArgs(
        val showId: String,
        val fromCategory: Boolean,
    )

}
