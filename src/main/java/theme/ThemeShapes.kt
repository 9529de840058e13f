package theme

import androidx.compose.runtime.Composable
import app.theme.AppSizes
import z.g_2
import z.h_2

/**
 * Corners go clockwise from top start: top start, top end, bottom end, bottom start. Every shape
 * below uses this order, so reordering arguments swaps corners.
 */
@Composable
fun leftButtonShape(): g_2 {
    val sizes = AppSizes
    return h_2.e(
        sizes.leftButtonTopStart(), sizes.leftButtonTopEnd(), sizes.leftButtonBottomEnd(), sizes.leftButtonBottomStart()
    )
}

@Composable
fun rightButtonShape(): g_2 {
    val sizes = AppSizes
    return h_2.e(
        sizes.rightButtonTopStart(), sizes.rightButtonTopEnd(), sizes.rightButtonBottomEnd(), sizes.rightButtonBottomStart()
    )
}

@Composable
fun textFieldThumbnailShape(): g_2 {
    val sizes = AppSizes
    return h_2.e(
        sizes.textFieldThumbnailTopStart(), sizes.textFieldThumbnailTopEnd(), sizes.textFieldThumbnailBottomEnd(), sizes.textFieldThumbnailBottomStart()
    )
}

@Composable
fun tileThumbnailShape(): g_2 {
    val sizes = AppSizes
    return h_2.e(
        sizes.tileThumbnailTopStart(), sizes.tileThumbnailTopEnd(), sizes.tileThumbnailBottomEnd(), sizes.tileThumbnailBottomStart()
    )
}
