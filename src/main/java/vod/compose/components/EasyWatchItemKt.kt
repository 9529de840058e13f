/*
 * Shows one episode as a full-width item on the light fade background. Every field is passed
 * unchanged to episodeCard, with the badge always shown and highlighting always off.
 */
package vod.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import g2.dp
import i0.Composable
import java.util.Date
import u0.Alignment
import u0.Modifier
import ui.show.episodeCard

@Composable
fun EasyWatchItem(
    modifier: Modifier,
    title: String?,
    isAvailable: Boolean,
    id: Long?,
    progress: Float?,
    subtitle: String?,
    airDate: Date?,
    imageUrl: String?,
    description: String?,
    durationMillis: Long?,
    onClickEvent: () -> Unit,
    isWatchlisted: Boolean,
    expiryDate: Date?,
) {
    // The background is applied before the padding, so the gradient also covers the 16dp bottom
    // gap.
    val mod = modifier
        .fillMaxWidth()
        .background(lightFadeGradient)
        .padding(bottom = 16.dp)

    Box(modifier = mod, contentAlignment = Alignment.TopStart) {
        // Nullable values are forwarded as they are, and episodeCard decides how to show missing
        // ones.
        episodeCard(
            title = title,
            isAvailable = isAvailable,
            onClickEvent = onClickEvent,
            progress = progress,
            subtitle = subtitle,
            airDate = airDate,
            imageUrl = imageUrl,
            description = description,
            durationMillis = durationMillis,
            isWatchlisted = isWatchlisted,
            showBadge = true,
            isHighlighted = false,
            id = id,
            expiryDate = expiryDate,
        )
    }
}
