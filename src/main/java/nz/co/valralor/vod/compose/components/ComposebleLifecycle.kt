/*
 * Relays lifecycle events from a LifecycleOwner to a callback while in composition, registering an
 * observer in a DisposableEffect and removing it through LifecycleObserverDisposable on disposal.
 */
package nz.co.valralor.vod.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards the lifecycle events of [owner] to [onEvent] while this composable is in the composition.
 */
@Composable
fun ComposableLifecycle(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {

    // Keyed on owner, so switching to a different owner disposes the old observer before
    // registering on the new one.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { source, event ->
            onEvent(source, event)
        }

        owner.lifecycle.addObserver(observer)

        LifecycleObserverDisposable(owner, observer)
    }
}
