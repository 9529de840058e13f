/*
 * Something a coroutine can suspend on through a single await call.
 */
package app.state

interface SuspendSource {
    suspend fun await()
}
