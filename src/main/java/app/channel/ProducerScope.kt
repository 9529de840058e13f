/*
 * Lets a producer block send directly and still reach its channel.
 */
package app.channel

import kotlinx.coroutines.CoroutineScope

interface ProducerScope<E>: CoroutineScope, SendChannel<E> {
    val channel: SendChannel<E>
}
