/*
 * Collects interactions, keeps the Focus interactions that no Unfocus has ended yet, and writes
 * whether any remain into the shared Boolean state.
 */
package ui.interaction

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Tracks the focus interactions that are still active and updates [isFocused] accordingly.
 */
internal class FocusStateCollector(
    val focusInteractions: MutableList<FocusInteraction.Focus>,
    val isFocused: MutableState<Boolean>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is FocusInteraction.Focus -> {
                focusInteractions.add(value)
            }
            is FocusInteraction.Unfocus -> {
                // An Unfocus carries the Focus it ends, so that entry is removed; an Unfocus with
                // no matching entry leaves the list unchanged.
                focusInteractions.remove(value.focus)
            }
        }
        // Runs for every interaction. For example, Focus A, then Focus B, then Unfocus(A) leaves
        // [B], so the state stays true.
        isFocused.value = focusInteractions.isNotEmpty()
    }
}
