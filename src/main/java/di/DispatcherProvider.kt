/*
 * Implementers get Default and IO from these defaults and may override either one, for example in
 * tests.
 */
package di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers view models run their work on.
 */
interface DispatcherProvider {
    val defaultDispatcher: CoroutineDispatcher get() = Dispatchers.Default

    val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
}
