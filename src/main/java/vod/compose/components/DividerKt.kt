package vod.compose.components

import f0.LinearProgressIndicator
import i0.Composable
import theme.ThemeAccessor
import u0.Modifier
import x0.clip
import z.RoundedCornerShape

/**
 * RoundedCornerShape(50) is a percentage, so both ends stay fully round at any height.
 */
@Composable
fun Divider(modifier: Modifier) {
    // At zero progress only the track is drawn, which gives a rounded line.
    LinearProgressIndicator(
        0f,
        modifier.clip(RoundedCornerShape(50)),
        ThemeAccessor.colors.citrine,
        ThemeAccessor.colors.graphite,
    )
}
