/*
 * Compose helpers that tie work to a LifecycleOwner. One collects a Flow only while the lifecycle
 * is at least minActiveState. The other keeps an observer registered while the call stays in
 * composition.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Composable
fun <T> Flow<T>.collectWithLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    key1: Any? = Unit,
    collector: FlowCollector<T>,
) {
    // The effect restarts only when key1 changes, so with the default Unit key a later owner,
    // state or collector is not picked up.
    LaunchedEffect(key1) {
        this@collectWithLifecycle.flowWithLifecycle(lifecycleOwner.lifecycle, minActiveState).collect(collector)
    }
}

/** Compose version of simply registering a lifecycle observer. */
@Composable
fun <LO : LifecycleObserver> LO.observeLifecycle(lifecycleOwner: LifecycleOwner) {
    // Keyed on the lifecycle, so a new owner disposes the old registration before the observer is
    // added again.
    DisposableEffect(lifecycleOwner.lifecycle) {
        // Add the observer on composition
        lifecycleOwner.lifecycle.addObserver(this@observeLifecycle)

        // Provide a callback to remove the observer
        LifecycleObserverDisposable(lifecycle = lifecycleOwner, observer = this@observeLifecycle)
    }
}
