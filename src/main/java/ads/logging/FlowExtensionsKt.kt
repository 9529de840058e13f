package ads.logging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Unchecked cast: a receiver that is not a SharedFlow fails with ClassCastException.
 */
fun <T> Flow<T>.castToSharedFlow(): SharedFlow<T> = this as SharedFlow<T>
