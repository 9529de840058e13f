package app.delegates

import kotlin.reflect.KProperty

/**
 * Generic property delegate interface.
 * Allows for expressive implementations for setting and getting values.
 */
interface PropertyDelegate<in T, out V> {

    /**
     * Getter method.
     * @param thisRef Object defining property.
     * @param property Property to define.
     */
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
