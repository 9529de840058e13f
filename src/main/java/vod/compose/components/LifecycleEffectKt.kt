package vod.compose.components

import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

/**
 * Forwards every lifecycle event of [owner] to [onEvent] while this composable is in the composition.
 */
@Composable
fun LifecycleEffect(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit,
) {
    // Keyed on owner, so a new owner disposes the old handle before observing again.
    DisposableEffect(owner) {
        val observer = LifecycleEventForwarder(onEvent)

        // Adding the observer replays the events up to the owner's current state.
        owner.lifecycle.addObserver(observer)

        LifecycleObserverHandle(owner, observer)
    }
}
