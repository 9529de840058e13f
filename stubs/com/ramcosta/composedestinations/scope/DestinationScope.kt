// Stands in for compose-destinations (not served here): what a destination's content reads, its
// arguments and the navigator.
package com.ramcosta.composedestinations.scope

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Lacks the library's navBackStackEntry and navController.
 */
interface DestinationScope<T> {
    val navArgs: T

    val destinationsNavigator: DestinationsNavigator
}
