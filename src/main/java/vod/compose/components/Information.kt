/*
 * LiveProgress turns a total and a remaining amount into a completed fraction and an optional
 * "remaining" label. It then passes both, with the live icon, to ProgressBar. ProgressBar lays out
 * the optional icon, a progress bar and the optional label in one vertically centred row. Data
 * flows one way only: from LiveProgress's arguments into ProgressBar's parameters.
 */
package vod.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valralor.android.R
import app.theme.SizeScale
import theme.ThemeAccessor

@Composable
fun LiveProgress(
    modifier: Modifier = Modifier,
    total: Float = 0f,
    remaining: Float = 0f,
) {
    // Values count as observable only when total is positive and remaining lies within 0..total.
    // This guards the division below against zero or negative totals and keeps the fraction inside
    // 0..1.
    val observable = total > 0f && remaining >= 0f && remaining <= total
    // The bar shows the elapsed share, so for total 60 and remaining 15 the progress is 1 - 15/60
    // = 0.75. Input that is not observable shows a full bar.
    val progress = if (observable)
        1f - remaining / total
    else
        1f

    // The label exists only for observable input. Remaining is truncated by toInt, so 14.9 shows
    // as "14".
    val text = observable.takeIf { it }
        ?.let {
            stringResource(
                R.string.home_live_progress_remaining,
                remaining.toInt().toString()
            )
        }

    ProgressBar(
        modifier = modifier,
        icon = R.drawable.ic_live,
        text = text,
        progress = progress,
    )
}

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null,
    text: String? = null,
    progress: Float,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.let { drawable ->
            Image(
                painter = painterResource(drawable),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = SizeScale.spaceMedium)
                    .size(24.dp)
            )
        }
        // weight(1f) gives the bar all the row width left after the icon and label.
        // RoundedCornerShape(50) is a percentage, so the bar gets fully rounded ends.
        LinearProgressIndicator(
            modifier = Modifier
                .weight(1f)
                .padding(end = SizeScale.spaceMedium)
                .clip(RoundedCornerShape(50)),
            progress = progress,
            color = ThemeAccessor.colors.progressIndicator,
            backgroundColor = ThemeAccessor.colors.progressTrack,
        )
        // With a null text the row holds no label, and the bar stretches to the row's end.
        text?.let {
            Text(
                text = text,
                color = ThemeAccessor.colors.textSecondary,
                maxLines = 1,
                style = ThemeAccessor.typography.caption,
            )
        }
    }
}
