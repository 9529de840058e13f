/*
 * Gettable, settable state that can also be awaited; the factory builds it as an ObservableValue.
 */
package app.state

import app.state2.ObservableValue

interface StateHolder<T> : SuspendSource {

    fun get(): T

    fun setValue(value: T)

    companion object StateFactory {
        fun <T> createState(initialValue: T, onInvalidate: (T) -> T): StateHolder<T> {
            return ObservableValue(initialValue, onInvalidate)
        }
    }

}
