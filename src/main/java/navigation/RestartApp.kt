/*
 * Navigation event that relaunches the app at the splash screen in a fresh task.
 */
package navigation

object RestartApp : NavigationEvent
