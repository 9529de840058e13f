package di

import kotlinx.coroutines.CoroutineDispatcher

/**
 * A DispatcherProvider that names both dispatchers; DefaultDispatcherProvider maps these to
 * Dispatchers.Default and IO.
 */
interface DispatcherProvider2 : DispatcherProvider {
    /** A dispatcher intended for computational work. */
    override val defaultDispatcher: CoroutineDispatcher

    /** A dispatcher intended for IO operations. */
    override val ioDispatcher: CoroutineDispatcher
}
