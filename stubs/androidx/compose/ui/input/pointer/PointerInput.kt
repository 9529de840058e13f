// Stands in for Compose's pointer input (not served here): the block runs once per composition
// and registers a tap handler, which the View calls when a touch ends on it.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.TapMod
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class PointerInputScope internal constructor() {
    internal var onTap: ((Offset) -> Unit)? = null
}

/**
 * key1 is ignored; Compose restarts the block when key1 changes.
 */
fun Modifier.pointerInput(key1: Any?, block: suspend PointerInputScope.() -> Unit): Modifier {
    val scope = PointerInputScope()
    block.startCoroutine(scope, Continuation(EmptyCoroutineContext) {})
    return then(TapMod { scope.onTap?.invoke(it) })
}
