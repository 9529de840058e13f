/*
 * Adapts the onScroll callback to a FlowCollector, passing every emitted scroll offset on to it
 * unchanged.
 */
package app.ui.categories

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollIndexCollector(
    private val onScroll: (Int) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitScrollIndex(value)
    }

    suspend fun emitScrollIndex(index: Int) {
        onScroll(index)
    }
}
