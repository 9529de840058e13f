/*
 * Exposes whether an InteractionSource is hovered as a Compose Boolean state, which is updated by
 * collecting the source's interactions inside a LaunchedEffect.
 */
package ui.interaction

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// region hover
/**
 * Represents whether this [InteractionSource] is currently hovered as a [State].
 */
@Composable
fun InteractionSource.collectIsHoveredAsState(): State<Boolean> {
    val isHovered = remember { mutableStateOf(false) }
    // Keyed on the source, so a different source cancels the old collection and starts a new one
    // with an empty list.
    LaunchedEffect(this) {
        val hoverInteractions = mutableListOf<HoverInteraction.Enter>()
        interactions.collect(HoverStateCollector(hoverInteractions, isHovered))
    }
    return isHovered
}
// endregion
