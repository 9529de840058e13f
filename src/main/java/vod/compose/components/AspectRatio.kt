package vod.compose.components

import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.Orientation

/**
 * The width-to-height shape of a tile.
 */
enum class AspectRatio(val width: Float, val height: Float) {
    LANDSCAPE(16f, 9f),
    PORTRAIT(2f, 3f),
    SQUARE(1f, 1f)
}

/**
 * The tile shape of a belt's orientation; landscape when it has none.
 */
fun Belt.beltTileLayout(): AspectRatio = when (orientation) {
    Orientation.PORTRAIT -> AspectRatio.PORTRAIT
    Orientation.SQUARE -> AspectRatio.SQUARE
    else -> AspectRatio.LANDSCAPE
}
