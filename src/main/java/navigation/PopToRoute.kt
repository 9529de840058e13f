/*
 * Navigation event that pops the back stack to a route, removing that route too when inclusive.
 */
package navigation

data class PopToRoute(val route: String, val inclusive: Boolean) : NavigationEvent {
    override fun toString(): String = "PopTo(route=$route, inclusive=$inclusive)"
}
