// Stands in for androidx.navigation (navigation-common; not served here): a destination's named
// arguments with their types, and a back-stack entry holding its arguments and view models.
package androidx.navigation

import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

abstract class NavType<T> {
    abstract fun put(bundle: Bundle, key: String, value: T)

    abstract operator fun get(bundle: Bundle, key: String): T?

    abstract fun parseValue(value: String): T
}

class NamedNavArgument(val name: String, val type: NavType<*>?)

class NavArgumentBuilder {
    var type: NavType<*>? = null
}

fun navArgument(name: String, builder: NavArgumentBuilder.() -> Unit): NamedNavArgument =
    NamedNavArgument(name, NavArgumentBuilder().apply(builder).type)

/**
 * One destination on the back stack, with the arguments of its route; its view models live until it
 * is popped.
 */
class NavBackStackEntry(val route: String, val arguments: Bundle) : ViewModelStoreOwner {
    // Unlike navigation's entry, arguments are never null here and the entry is no LifecycleOwner.
    private val store = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = store
}
