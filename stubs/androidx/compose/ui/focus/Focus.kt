// Stands in for Compose's focus API (not served here): onFocusChanged hears focus changes of the
// View's text field.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.FocusMod

/**
 * Unlike Compose's FocusState, which also has isCaptured, this one has only isFocused and
 * hasFocus.
 */
class FocusState internal constructor(val isFocused: Boolean, val hasFocus: Boolean)

fun Modifier.onFocusChanged(onFocusChanged: (FocusState) -> Unit): Modifier = then(FocusMod(onFocusChanged))
