/*
 * Declares the sending side: send suspends, offer reports its outcome as a result, and close
 * returns a flag.
 */
package app.channel

import kotlinx.coroutines.channels.ChannelResult as ValueOrClosed

interface SendChannel<E> {

    suspend fun send(element: E)

    fun offer(element: E): ValueOrClosed<Unit>

    fun invokeOnClose(handler: (Throwable?) -> Unit)

    fun close(cause: Throwable? = null): Boolean

    val isClosedForSend: Boolean
}
