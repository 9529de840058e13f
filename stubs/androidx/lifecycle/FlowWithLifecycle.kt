// Stands in for lifecycle-runtime-ktx 2.4's flowWithLifecycle (this build has 2.3.1; later ones are
// not served here): the flow's values while the lifecycle is at least minActiveState; collection
// stops below it and starts again when it is reached.
package androidx.lifecycle

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

fun <T> Flow<T>.flowWithLifecycle(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
): Flow<T> = callbackFlow {
    var job: Job? = null
    val observer = LifecycleEventObserver { _, _ ->
        if (lifecycle.currentState.isAtLeast(minActiveState)) {
            if (job == null) job = launch { this@flowWithLifecycle.collect { send(it) } }
        } else {
            job?.cancel()
            job = null
        }
    }
    lifecycle.addObserver(observer)
    // Not closed when the lifecycle is destroyed, unlike lifecycle-runtime-ktx's flow, which
    // completes then.
    awaitClose { lifecycle.removeObserver(observer) }
}
