// Stands in for compose-destinations' DestinationsNavHost (not served here): a back stack of the
// graph's destinations, starting at its start route; the top entry's content is shown, with that
// entry as the owner of the view models made in it, and system back pops it.
package com.ramcosta.composedestinations

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.NavGraphSpec

@Composable
fun DestinationsNavHost(navGraph: NavGraphSpec) {
    // Kept with remember only, so the stack restarts at the start route when the activity is
    // recreated; a NavController's saved state survives that.
    val backStack = remember { DestinationsBackStack(navGraph) }
    val entry = backStack.entries.value.last()
    BackHandler(enabled = backStack.entries.value.size > 1) { backStack.popBackStack() }
    key(entry) {
        CompositionLocalProvider(LocalViewModelStoreOwner provides entry.backStackEntry) {
            @Suppress("UNCHECKED_CAST")
            val destination = entry.destination as DestinationSpec<Any?>
            val scope = remember {
                object : DestinationScope<Any?> {
                    override val navArgs: Any? = destination.argsFrom(entry.backStackEntry.arguments)
                    override val destinationsNavigator: DestinationsNavigator = backStack
                }
            }
            with(destination) { scope.Content() }
        }
    }
}

internal class Entry(val destination: DestinationSpec<*>, val backStackEntry: NavBackStackEntry)

internal class DestinationsBackStack(private val graph: NavGraphSpec) : DestinationsNavigator {
    val entries = mutableStateOf(listOf(entryFor(graph.startRoute.route)))

    /** The destination whose route pattern the route fills, with the argument values it carries. */
    private fun entryFor(route: String): Entry {
        val parts = route.split('/')
        // Only this graph's own destinations are matched; nestedNavGraphs, which the library's
        // host also registers, are never searched.
        for (destination in graph.destinationsByRoute.values) {
            val pattern = destination.route.split('/')
            if (pattern.size != parts.size) continue
            val args = Bundle()
            val matches = pattern.indices.all { i ->
                val name = pattern[i].removeSurrounding("{", "}")
                if (name == pattern[i]) return@all pattern[i] == parts[i]
                @Suppress("UNCHECKED_CAST")
                val type = destination.arguments.firstOrNull { it.name == name }?.type as NavType<Any?>?
                    ?: return@all false
                type.put(args, name, type.parseValue(Uri.decode(parts[i])))
                true
            }
            if (matches) return Entry(destination, NavBackStackEntry(route, args))
        }
        throw IllegalArgumentException("No destination of ${graph.route} has the route $route")
    }

    override fun navigate(direction: Direction) {
        entries.value = entries.value + entryFor(direction.route)
    }

    override fun navigateUp(): Boolean = popBackStack()

    override fun popBackStack(): Boolean {
        if (entries.value.size < 2) return false
        pop(entries.value.size - 1)
        return true
    }

    /**
     * saveState is ignored: popped entries' view models are cleared, where Navigation would keep
     * their state for a later restore.
     */
    override fun popBackStack(route: String, inclusive: Boolean, saveState: Boolean): Boolean {
        val index = entries.value.indexOfLast { it.destination.route == route || it.backStackEntry.route == route }
        if (index < 0) return false
        pop(if (inclusive) index else index + 1)
        return true
    }

    /** Drops the entries from [from] on and clears their view models. */
    private fun pop(from: Int) {
        val popped = entries.value.drop(from)
        entries.value = entries.value.take(from)
        popped.forEach { it.backStackEntry.viewModelStore.clear() }
    }
}
