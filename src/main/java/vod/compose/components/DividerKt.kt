package vod.compose.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import theme.ThemeAccessor

/**
 * RoundedCornerShape(50) is a percentage, so both ends stay fully round at any height.
 */
@Composable
fun Divider(modifier: Modifier) {
    // At zero progress only the track is drawn, which gives a rounded line.
    LinearProgressIndicator(
        0f,
        modifier.clip(RoundedCornerShape(50)),
        ThemeAccessor.colors.progressIndicator,
        ThemeAccessor.colors.progressTrack,
    )
}
