/*
 * Data-free navigation event that is handled by navigating up one screen.
 */
package navigation

object NavigateBack : NavigationEvent
