/*
 * Supplies the scroll state's current pixel offset for snapshotFlow to read.
 */
package app.ui.categories

import androidx.compose.foundation.ScrollState

internal class ScrollIndexSource(
    private val state: ScrollState
) : Function0<Int> {
    override fun invoke(): Int = this.state.value
}
