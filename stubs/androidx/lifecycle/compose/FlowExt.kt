// Stands in for lifecycle-runtime-compose (not served here): collects a flow into a State while the
// lifecycle is at least minActiveState (STARTED), stopping below it.
package androidx.lifecycle.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.launched
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun <T> StateFlow<T>.collectAsStateWithLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): State<T> = collectAsStateWithLifecycle(value, lifecycleOwner, minActiveState)

/**
 * Lacks the context parameter that lifecycle-runtime-compose's version takes.
 */
@Composable
fun <T> Flow<T>.collectAsStateWithLifecycle(
    initialValue: T,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): State<T> {
    val state = remember(this) { mutableStateOf(initialValue) }
    val lifecycle = lifecycleOwner.lifecycle
    launched(arrayOf(this, lifecycle, minActiveState)) {
        flowWithLifecycle(lifecycle, minActiveState).collect { state.value = it }
    }
    return state
}
