/*
 * Defines the category screen destination. Its route carries one required string argument,
 * selectedCategory, which is read back from either a Bundle or a SavedStateHandle and handed to
 * CategoryScreen.
 */
package app.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import category.CategoryScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction

object CategoryScreenDestination : TypedDestination<CategoryScreenDestination.NavArgs> {
    override val baseRoute: String = "category_screen"
    /**
     * The {selectedCategory} placeholder must match the argument name used in arguments and in
     * both readers below.
     */
    override val route = "$baseRoute/{selectedCategory}"
    /**
     * This is a getter, so each access builds a new argument list.
     */
    override val arguments: List<NamedNavArgument> get() = listOf(navArgument("selectedCategory") { type = DestinationsStringNavType })

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        CategoryScreen(navArgs.selectedCategory, destinationsNavigator)
    }

    /**
     * Throws a RuntimeException when the bundle lacks the argument, so the screen is never built
     * without a category.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs = NavArgs(
        DestinationsStringNavType.safeGet(bundle, "selectedCategory")
            ?: throw RuntimeException("'selectedCategory' argument is mandatory, but was not present!"),
    )

    /**
     * The same mandatory read, taken from a SavedStateHandle instead of a bundle.
     */
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        DestinationsStringNavType.get(savedStateHandle, "selectedCategory")
            ?: throw RuntimeException("'selectedCategory' argument is mandatory, but was not present!"),
    )

    /**
     * Serializes the value through DestinationsStringNavType before putting it in the path. For
     * example, createRoute("drama") gives category_screen/ followed by the serialized "drama".
     */
    fun createRoute(selectedCategory: String): Direction =
        Direction(route = "$baseRoute/${DestinationsStringNavType.serializeValue("selectedCategory", selectedCategory)}")

    data class NavArgs(val selectedCategory: String)
}
