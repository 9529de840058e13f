/*
 * Supplies coroutine dispatchers, Dispatchers.Default for computation and Dispatchers.IO for
 * blocking IO, reading each one on every access.
 */
package di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : DispatcherProvider2 {

    override val defaultDispatcher: CoroutineDispatcher
        get() = Dispatchers.Default

    override val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO
}
