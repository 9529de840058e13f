// Stands in for Compose's interaction sources (not served here): a clickable's View sets pressed
// on touch, a text field sets focused; the collect functions give those states.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

interface InteractionSource

// What ui/interaction's collectors read: focus and hover interactions, each end naming its start.
interface Interaction

interface FocusInteraction : Interaction {
    class Focus : FocusInteraction
    class Unfocus(val focus: Focus) : FocusInteraction
}

interface HoverInteraction : Interaction {
    class Enter : HoverInteraction
    class Exit(val enter: Enter) : HoverInteraction
}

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
