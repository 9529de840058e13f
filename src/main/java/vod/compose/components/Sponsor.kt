/*
 * Shows a sponsor caption followed by the sponsor logo in a row sized to its content. The logo is
 * loaded asynchronously by Coil from a URL built by ImageUrlBuilder.
 */
package vod.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.theme.SizeScale
import theme.ThemeAccessor
import app.util2.ImageUrlBuilder

@Composable
fun Sponsor(
    modifier: Modifier = Modifier,
    sponsorText: String,
    logoUrl: String?,
    contentDescription: String? = null
) {
    Row(
        modifier = modifier.wrapContentWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.padding(end = SizeScale.spaceMedium),
            text = sponsorText,
            color = ThemeAccessor.colors.textPrimary,
            style = ThemeAccessor.typography.caption,
        )
        // A null logoUrl skips URL building, so AsyncImage receives a null model. Otherwise a 100
        // by 100 image with no crop is requested.
        val model = logoUrl?.let {
            ImageUrlBuilder.buildImageUrl(
                imageUrl = logoUrl,
                width = 100,
                height = 100,
                crop = null
            )
        }
        // The height is fixed at 22dp and FillHeight scales the logo to that height, so its width
        // follows the image's aspect ratio.
        AsyncImage(
            model = model,
            contentDescription = contentDescription,
            modifier = Modifier.height(22.dp),
            contentScale = ContentScale.FillHeight,
        )
    }
}
