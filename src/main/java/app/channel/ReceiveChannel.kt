/*
 * Declares the receiving side of a channel; receiveCatching reports closure as a result value,
 * while poll never suspends.
 */
package app.channel

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult as ValueOrClosed

interface ReceiveChannel<E> {

    suspend fun receiveCatching(): ValueOrClosed<E>

    fun cancel(cause: CancellationException? = null)

    fun iterator(): ChannelIterator<E>

    suspend fun receive(): E

    fun poll(): E?
}
