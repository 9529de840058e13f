/*
 * Starts a producer coroutine that owns a fresh channel and returns it as the receiving end. The
 * second overload fixes overflow to suspend and start to default, and takes no completion
 * callback.
 */
package app.channel

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.newCoroutineContext

fun <E> produceChannel(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)
    // Combines the scope's context with the extra context, so the producer runs under the scope's
    // job.
    val newContext = scope.newCoroutineContext(context)
    val coroutine = ProducerCoroutine(newContext, channel)
    onCompletion?.let {
        // Registered before start, so a block that finishes during start still triggers the
        // callback.
        coroutine.invokeOnCompletion(it)
    }
    coroutine.start(start, coroutine, block)
    // The coroutine doubles as the receiving end, so callers hold it rather than the bare channel.
    return coroutine
}

fun <E> produceChannel(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
) = produceChannel(scope, context, capacity, BufferOverflow.SUSPEND, CoroutineStart.DEFAULT, block = block)
