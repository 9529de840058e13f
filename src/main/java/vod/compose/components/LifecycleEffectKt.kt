package vod.compose.components

import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/**
 * Forwards every lifecycle event of [owner] to [onEvent] while this composable is in the composition.
 */
@Composable
fun LifecycleEffect(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit,
) {
    // The observer calls the latest onEvent, so a recomposition with a new callback is seen
    // without observing again.
    val currentOnEvent by rememberUpdatedState(onEvent)
    // Keyed on owner, so a new owner disposes the old handle before observing again.
    DisposableEffect(owner) {
        val observer = LifecycleEventForwarder { source, event -> currentOnEvent(source, event) }

        // Adding the observer replays the events up to the owner's current state.
        owner.lifecycle.addObserver(observer)

        LifecycleObserverHandle(owner, observer)
    }
}
