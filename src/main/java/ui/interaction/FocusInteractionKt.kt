/*
 * Exposes whether an InteractionSource is focused as a Compose Boolean state, which is updated by
 * collecting the source's interactions inside a LaunchedEffect.
 */
package ui.interaction

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// region focus
/**
 * Represents whether this [InteractionSource] is currently focused as a [State].
 */
@Composable
fun InteractionSource.collectIsFocusedAsState(): State<Boolean> {
    val isFocused = remember { mutableStateOf(false) }
    // Keyed on the source, so a different source cancels the old collection and starts a new one
    // with an empty list.
    LaunchedEffect(this) {
        val focusInteractions = mutableListOf<FocusInteraction.Focus>()
        interactions.collect(FocusStateCollector(focusInteractions, isFocused))
    }
    return isFocused
}
// endregion
