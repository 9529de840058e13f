/*
 * Adapts a lambda to LifecycleEventObserver, so each lifecycle change reaches the lambda with its
 * source owner and event.
 */
package vod.compose.components

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleEventForwarder(
    private val onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        onEvent(source, event)
    }
}
