/*
 * Draws a clickable box sized like the belt's other tiles, with the title centred in it. The
 * background is the accent colour when enabled is true and the promo background otherwise, in the
 * same thumbnail shape that Tile clips its image to.
 */
package vod.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import theme.ThemeAccessor
import theme.ThemeShapes

/**
 * The tile at the end of a belt that leads to more of it: the call to action's title on a tile of
 * the belt's shape, in the accent colour while enabled (a promo belt's).
 */
@Composable
fun MoreTile(
    modifier: Modifier = Modifier,
    title: String?,
    aspectRatio: AspectRatio,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The width is set first, and aspectRatio then derives the height from it. For example, a
    // PORTRAIT tile is 120dp wide and 180dp tall. Because the caller's modifier comes before
    // width, a width the caller sets takes precedence.
    Box(
        modifier = modifier
            .width(aspectRatio.tileWidth)
            .aspectRatio(aspectRatio.width / aspectRatio.height)
            .background(if (enabled) ThemeAccessor.colors.accent else ThemeAccessor.colors.promoBackground, ThemeShapes.tileThumbnailShape())
            .clickable(onClick = onClick)
    ) {
        // A null title shows as empty text, so the tile keeps its size and has no label.
        Text(
            text = title.orEmpty(),
            modifier = Modifier.align(Alignment.Center),
            color = ThemeAccessor.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.bodyBold
        )
    }
}
