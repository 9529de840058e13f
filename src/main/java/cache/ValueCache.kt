/*
 * A single nullable slot, whose get returns null before any save and after clear.
 */
package cache

/**
 * Keeps the last value a screen loaded, in memory, until it is cleared (on log out).
 */
open class ValueCache<T> {
    /**
     * Volatile, so a value saved on one thread is seen by get on another.
     */
    @Volatile
    private var value: T? = null

    fun save(newValue: T) {
        value = newValue
    }

    fun put(newValue: T) = save(newValue)

    fun get(): T? = value

    fun clear() {
        value = null
    }
}
