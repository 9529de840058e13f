// Stands in for compose-destinations (not served here): the navigator screens are given.
package com.ramcosta.composedestinations.navigation

import com.ramcosta.composedestinations.spec.Direction

/**
 * navigate lacks the library's onlyIfResumed flag and options builder.
 */
interface DestinationsNavigator {
    /** Puts the destination the direction's route names on top of the back stack. */
    fun navigate(direction: Direction)

    fun navigateUp(): Boolean

    fun popBackStack(): Boolean

    /** Pops down to the last entry of [route]; that entry too when [inclusive]. */
    fun popBackStack(route: String, inclusive: Boolean, saveState: Boolean = false): Boolean
}
