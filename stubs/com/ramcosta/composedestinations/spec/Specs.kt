// Stands in for compose-destinations (not served here): routes, directions, destinations and
// navigation graphs as the app's generated destination objects implement them.
package com.ramcosta.composedestinations.spec

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import com.ramcosta.composedestinations.scope.DestinationScope

interface Route {
    val route: String
}

/** Where to navigate: a route with its argument values filled in. */
interface Direction {
    val route: String
}

fun Direction(route: String): Direction = object : Direction {
    override val route: String = route

    override fun toString(): String = route
}

interface DestinationSpec<T> : Route {
    val baseRoute: String

    val arguments: List<NamedNavArgument> get() = emptyList()

    @Composable
    fun DestinationScope<T>.Content()

    /**
     * Bundle only here; the library's destinations also read a SavedStateHandle and carry deep
     * links.
     */
    fun argsFrom(bundle: Bundle?): T
}

interface NavGraphSpec : Route {
    val startRoute: Route

    val destinationsByRoute: Map<String, DestinationSpec<*>>

    val nestedNavGraphs: List<NavGraphSpec> get() = emptyList()
}
