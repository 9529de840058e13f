package async

import kotlinx.coroutines.flow.Flow

/**
 * A source of values delivered over time.
 */
typealias AsyncSource<T> = Flow<T>
