// Stands in for Compose's interaction sources (not served here): a clickable's View sets pressed
// on touch, a text field sets focused; the collect functions give those states.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

interface InteractionSource

interface MutableInteractionSource : InteractionSource

internal class InteractionStates : MutableInteractionSource {
    val pressed: MutableState<Boolean> = mutableStateOf(false)
    val focused: MutableState<Boolean> = mutableStateOf(false)
}

fun MutableInteractionSource(): MutableInteractionSource = InteractionStates()

@Composable
fun InteractionSource.collectIsPressedAsState(): State<Boolean> = (this as InteractionStates).pressed

@Composable
fun InteractionSource.collectIsFocusedAsState(): State<Boolean> = (this as InteractionStates).focused
