/*
 * Holds a single value in a MutableStateFlow. setValue overwrites it, and await replaces it with
 * onInvalidate applied to the current value; both write through compare-and-set loops.
 */
package app.state2

import app.state.StateHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ObservableValue<T>(
    private val value: T,
    private val onInvalidate: (T) -> T,
) : StateHolder<T> {
    /**
     * Created on first use and seeded with the constructor value, so get before any write returns
     * that value.
     */
    private val mutableState: MutableStateFlow<T> by lazy { MutableStateFlow(value) }
    private val readOnlyState: StateFlow<T> by lazy { mutableState.asStateFlow() }

    override fun get(): T = mutableState.value

    override fun setValue(value: T) {
        val state = mutableState
        while (true) {
            val oldValue = state.value
            if (state.compareAndSet(oldValue, value)) break
        }
    }

    // Replaces the current value with the result of onInvalidate, retrying on concurrent updates.
    override suspend fun await() {
        val state = mutableState
        val onInvalidate = onInvalidate
        while (true) {
            val oldValue = state.value
            // If another writer changes the value between the read and the compare-and-set, this
            // loop runs again and calls onInvalidate once more.
            val newValue = onInvalidate(oldValue)
            if (state.compareAndSet(oldValue, newValue)) break
        }
    }
}
