/*
 * Navigation event to a destination that can optionally pop the current screen first; its toString
 * keeps log lines short.
 */
package navigation

import com.ramcosta.composedestinations.spec.Direction

data class NavigateTo(
    val direction: Direction,
    val popCurrent: Boolean = false,
) : NavigationEvent {
    override fun toString(): String = "To(direction=$direction, popCurrent=$popCurrent)"
}
