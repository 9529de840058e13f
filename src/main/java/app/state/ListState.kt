/*
 * List-typed state holder whose factory returns an ObservableList, empty by default, with an
 * onInvalidate callback that returns an empty list.
 */
package app.state

import app.state2.ObservableList

interface ListState<T> : StateHolder<List<T>> {

    companion object Factory {
        fun <T> createList(
            initialValue: List<T> = emptyList(),
            onInvalidate: (List<T>) -> List<T> = { emptyList() }
        ): ListState<T> {
            return ObservableList(initialValue, onInvalidate)
        }
    }

}
