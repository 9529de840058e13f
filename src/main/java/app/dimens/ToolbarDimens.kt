/*
 * Holds the toolbar height, 56 dp, as a Compose Dp.
 */
package app.dimens

import androidx.compose.ui.unit.dp

/**
 * Sizes of the app toolbar.
 */
object ToolbarDimens {
    val height = 56.dp
}
