package di

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Separate from DispatcherProvider; DefaultDispatcherProvider maps these to Dispatchers.Default
 * and IO.
 */
interface DispatcherProvider2 {
    /** A dispatcher intended for computational work. */
    val defaultDispatcher: CoroutineDispatcher

    /** A dispatcher intended for IO operations. */
    val ioDispatcher: CoroutineDispatcher
}
