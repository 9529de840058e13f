/*
 * Maps a belt's orientation to one of three tile shapes. Each shape gives a width-to-height ratio
 * and a fixed tile width, and the tiles derive their height from the two.
 */
package vod.compose.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.Orientation

/**
 * The width-to-height shape of a tile, and a tile's width in a belt (a grid sets its own).
 */
enum class AspectRatio(val width: Float, val height: Float, val tileWidth: Dp) {
    /**
     * The ratio width/height is what the tiles pass to aspectRatio. LANDSCAPE is 16/9, about 1.78,
     * so a 180dp tile is about 101dp tall. PORTRAIT is 2/3, so a 120dp tile is 180dp tall.
     */
    LANDSCAPE(16f, 9f, 180.dp),
    PORTRAIT(2f, 3f, 120.dp),
    SQUARE(1f, 1f, 120.dp)
}

/**
 * The tile shape of a belt's orientation; landscape when it has none.
 */
fun Belt.beltTileLayout(): AspectRatio = when (orientation) {
    Orientation.PORTRAIT -> AspectRatio.PORTRAIT
    Orientation.SQUARE -> AspectRatio.SQUARE
    else -> AspectRatio.LANDSCAPE
}
