package nz.co.valralor.vod.compose.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Used with DisposableEffect within the ComposableLifecycle function to remove the observer
 * when the effect leaves the composition.
 */
class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
):DisposableEffectResult{
    override fun dispose() {
        // Without this, the owner keeps the observer and onEvent alive after the composable
        // leaves, so events keep arriving.
        owner.lifecycle.removeObserver(observer)
    }
}
