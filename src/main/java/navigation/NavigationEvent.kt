package navigation

/**
 * A request from a view model to the navigator of the screen showing it.
 */
sealed interface NavigationEvent
