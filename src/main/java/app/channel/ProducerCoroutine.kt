/*
 * Ties a producer's lifetime to its channel: normal completion closes the channel, and
 * cancellation closes it with the cause.
 */
package app.channel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

internal class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, initParentJob = true, active = true), ProducerScope<E> {

    protected override fun onCancelled(cause: Throwable, handled: Boolean) {
        // If the channel was already closed and nothing handled the cause, the failure goes to the
        // context's exception handler.
        if (!_channel.close(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }

    protected override fun onCompleted(value: Unit) {
        _channel.close()
    }

    override val isActive: Boolean
        get() = super.isActive
}
