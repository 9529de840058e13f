/*
 * Composable tiles for belts. Each tile is a column: an image box of the tile's shape, then an
 * optional progress bar, title and subtitle. The second overload picks the image from Images that
 * matches the shape and passes it to the first, which draws everything. The width fixes the image
 * box and the aspect ratio fixes its height, so the text rows add height below the image rather
 * than squeezing it.
 */
package vod.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.SizeScale
import coil.compose.AsyncImage
import nz.co.minonia.common.model.Images
import theme.ThemeAccessor
import theme.ThemeShapes

/**
 * A belt's tile: its image (the channel tile when there is none), an optional logo over it, and
 * below it the progress bar, title and subtitle that are given. A tap calls onClick. It is as wide
 * as its shape's tileWidth unless its modifier sets the width.
 */
@Composable
fun Tile(
    modifier: Modifier = Modifier,
    aspectRatio: AspectRatio,
    image: String?,
    tile: String? = null,
    title: String? = null,
    subtitle: String? = null,
    progress: Float? = null,
    logo: String? = null,
    showProgress: Boolean = false,
    isRegular: Boolean = true,
    onClick: () -> Unit,
) {
    // Compose honours the first size modifier, so a width already in the caller's modifier wins
    // over tileWidth. The click area covers the whole column, text included.
    Column(modifier = modifier.width(aspectRatio.tileWidth).clickable(onClick = onClick)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio.width / aspectRatio.height)
                .clip(ThemeShapes.tileThumbnailShape())
        ) {
            // image is used when both are set, and tile only when image is null. Crop fills the
            // box and cuts the edges of images whose ratio differs from the box. The title doubles
            // as the image's accessibility description.
            AsyncImage(
                model = image ?: tile,
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The logo is drawn after the image, so it sits on top, 32dp square at the top-start
            // corner, inset by the medium spacing.
            if (logo != null) {
                AsyncImage(
                    model = logo,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopStart).padding(SizeScale.spaceMedium).size(32.dp)
                )
            }
        }
        // Traced examples: progress 0f shows a bar only when showProgress is true; 0.4f always
        // shows one; null never does.
        if (progress != null && (showProgress || progress > 0f)) {
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier.fillMaxWidth(),
                color = ThemeAccessor.colors.progressIndicator,
                trackColor = ThemeAccessor.colors.progressTrack
            )
        }
        // The title is one line, ellipsised. isRegular picks bodyBold, and false picks the larger
        // h3 style.
        title?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = SizeScale.spaceXSmall),
                color = ThemeAccessor.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = if (isRegular) ThemeAccessor.typography.bodyBold else ThemeAccessor.typography.h3
            )
        }
        // The subtitle has no top padding, so it sits directly under the title, or under the image
        // when there is no title.
        subtitle?.let {
            Text(
                text = it,
                color = ThemeAccessor.colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ThemeAccessor.typography.caption
            )
        }
    }
}

/**
 * A show's tile: the show's image of the tile's shape.
 */
@Composable
fun Tile(modifier: Modifier = Modifier, aspectRatio: AspectRatio, image: Images?, onClick: () -> Unit) = Tile(
    modifier = modifier,
    aspectRatio = aspectRatio,
    image = when (aspectRatio) {
        // The when covers all three shapes with no else branch, so adding an AspectRatio value
        // stops compiling until it is mapped here. A null Images gives a null image, and since
        // this overload passes no tile, nothing is loaded.
        AspectRatio.PORTRAIT -> image?.portraitTile
        AspectRatio.SQUARE -> image?.showTile
        AspectRatio.LANDSCAPE -> image?.landscapeTile
    },
    onClick = onClick
)
