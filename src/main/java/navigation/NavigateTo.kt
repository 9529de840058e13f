package navigation

import kc.c_2

/**
 * popCurrent defaults to false, so a direction alone is enough to navigate.
 */
data class NavigateTo(
    val direction: c_2,
    val popCurrent: Boolean = false,
) : NavigationEvent {
    override fun toString(): String = "To(direction=$direction, popCurrent=$popCurrent)"
}
