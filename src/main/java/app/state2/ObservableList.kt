/*
 * Combines ListState with StateHolder for lists, handing every StateHolder member to the holder
 * that StateHolder.createState builds from both constructor arguments.
 */
package app.state2

import app.state.ListState
import app.state.StateHolder

class ObservableList<T>(
    private val initialValue: kotlin.collections.List<T>,
    private val onInvalidate: (kotlin.collections.List<T>) -> kotlin.collections.List<T>,
) : ListState<T>,
    StateHolder<kotlin.collections.List<T>> by StateHolder.createState(initialValue, onInvalidate)
