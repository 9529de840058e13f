/*
 * Wraps a cancellable continuation as a Waiter, so cancellation registered for a segment slot goes
 * straight to that continuation.
 */
package app.channel

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

private class ForwardingHandler<E>(
    @JvmField val delegate: CancellableContinuationImpl<in ValueOrClosed<E>>
): Waiter {

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        delegate.invokeOnCancellation(segment, index)
    }
}
