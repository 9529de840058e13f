/*
 * Returns fixed corner radii in dp for the theme's paired buttons, text-field thumbnails and tile
 * thumbnails.
 */
package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner radii of the theme's shapes (theme.ThemeShapes). Left and right buttons mirror each other
 * so a pair side by side reads as one slanted control.
 */
object AppSizes {
    /**
     * The left button has 16 dp at top-start and bottom-end and 4 dp at the other two corners. The
     * right button swaps these, giving 4 dp at top-start and bottom-end.
     */
    fun leftButtonTopStart(): Dp = 16.dp
    fun leftButtonTopEnd(): Dp = 4.dp
    fun leftButtonBottomEnd(): Dp = 16.dp
    fun leftButtonBottomStart(): Dp = 4.dp
    fun rightButtonTopStart(): Dp = 4.dp
    fun rightButtonTopEnd(): Dp = 16.dp
    fun rightButtonBottomEnd(): Dp = 4.dp
    fun rightButtonBottomStart(): Dp = 16.dp
    /**
     * Thumbnails are rounded evenly on all four corners: 8 dp on text fields and 4 dp on tiles.
     */
    fun textFieldThumbnailTopStart(): Dp = 8.dp
    fun textFieldThumbnailTopEnd(): Dp = 8.dp
    fun textFieldThumbnailBottomEnd(): Dp = 8.dp
    fun textFieldThumbnailBottomStart(): Dp = 8.dp
    fun tileThumbnailTopStart(): Dp = 4.dp
    fun tileThumbnailTopEnd(): Dp = 4.dp
    fun tileThumbnailBottomEnd(): Dp = 4.dp
    fun tileThumbnailBottomStart(): Dp = 4.dp
}
