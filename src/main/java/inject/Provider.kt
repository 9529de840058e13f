package inject

/**
 * Marks a generated class as the source of one binding of type T.
 */
interface Provider<T>
