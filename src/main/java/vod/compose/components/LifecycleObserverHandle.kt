/*
 * Returned from a DisposableEffect, it removes the observer from the owner's lifecycle when the
 * effect leaves composition or its key changes.
 */
package vod.compose.components

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.DisposableEffectResult

class LifecycleObserverHandle(private val owner: LifecycleOwner, private val observer: LifecycleEventObserver) :
    DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
