/*
 * Collects interactions, keeps the Enter interactions that no Exit has ended yet, and writes
 * whether any remain into the shared Boolean state.
 */
package ui.interaction

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Tracks the hover interactions that are still active and updates [isHovered] accordingly.
 */
internal class HoverStateCollector(
    val hoverInteractions: MutableList<HoverInteraction.Enter>,
    val isHovered: MutableState<Boolean>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is HoverInteraction.Enter -> {
                hoverInteractions.add(value)
            }
            is HoverInteraction.Exit -> {
                // An Exit carries the Enter it ends, so that entry is removed; an Exit with no
                // matching entry leaves the list unchanged.
                hoverInteractions.remove(value.enter)
            }
        }
        // For example, Enter A, then Enter B, then Exit(A) leaves [B], so the state stays true.
        isHovered.value = hoverInteractions.isNotEmpty()
    }
}
