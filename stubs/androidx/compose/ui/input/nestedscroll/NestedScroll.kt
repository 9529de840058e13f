// Stands in for Compose's nested scrolling (not served here): a list's scroll does not go through
// a connection, so nestedScroll is a no-op.
package androidx.compose.ui.input.nestedscroll

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset

@JvmInline
value class NestedScrollSource internal constructor(private val value: Int)

interface NestedScrollConnection {
    fun onPreScroll(available: Offset, source: NestedScrollSource): Offset = Offset.Zero
}

/**
 * Ignores connection; Compose dispatches scroll deltas to it.
 */
fun Modifier.nestedScroll(connection: NestedScrollConnection): Modifier = this
