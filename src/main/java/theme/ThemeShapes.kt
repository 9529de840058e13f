/*
 * Builds rounded-corner shapes for the left and right buttons and for text-field and tile
 * thumbnails, reading every corner size from AppSizes.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import app.theme.AppSizes

object ThemeShapes {
@Composable
fun leftButtonShape(): RoundedCornerShape {
    val sizes = AppSizes
    // RoundedCornerShape takes corners as topStart, topEnd, bottomEnd, bottomStart, so the
    // arguments must stay in this order; start and end swap sides in right-to-left layouts.
    return RoundedCornerShape(
        sizes.leftButtonTopStart(), sizes.leftButtonTopEnd(), sizes.leftButtonBottomEnd(), sizes.leftButtonBottomStart()
    )
}

@Composable
fun rightButtonShape(): RoundedCornerShape {
    val sizes = AppSizes
    return RoundedCornerShape(
        sizes.rightButtonTopStart(), sizes.rightButtonTopEnd(), sizes.rightButtonBottomEnd(), sizes.rightButtonBottomStart()
    )
}

@Composable
fun textFieldThumbnailShape(): RoundedCornerShape {
    val sizes = AppSizes
    return RoundedCornerShape(
        sizes.textFieldThumbnailTopStart(), sizes.textFieldThumbnailTopEnd(), sizes.textFieldThumbnailBottomEnd(), sizes.textFieldThumbnailBottomStart()
    )
}

@Composable
fun tileThumbnailShape(): RoundedCornerShape {
    val sizes = AppSizes
    return RoundedCornerShape(
        sizes.tileThumbnailTopStart(), sizes.tileThumbnailTopEnd(), sizes.tileThumbnailBottomEnd(), sizes.tileThumbnailBottomStart()
    )
}
}
