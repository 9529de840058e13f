// Stands in for Compose's tap gesture detector (not served here): registers onTap with the
// pointerInput modifier's View, which calls it when a touch ends on it.
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.awaitCancellation

/**
 * Only onTap exists here; Compose's detector also takes double-tap, long-press and press
 * callbacks.
 */
suspend fun PointerInputScope.detectTapGestures(onTap: ((Offset) -> Unit)? = null) {
    this.onTap = onTap
    awaitCancellation()
}
