/*
 * Draws the app's gradient button. MinoNiaButton resolves a string resource and delegates to
 * MinoNiaButtonContent. That function picks a shape from the slot's side and gradient colors from
 * its primary or secondary group. It then lays out an optional icon and an optional single-line
 * label in a centered row.
 */
package vod.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTypography
import app.theme.SizeScale
import theme.ThemeAccessor
import theme.ThemeShapes

@Composable
fun MinoNiaButton(
    modifier: Modifier = Modifier,
    buttonSlot: ButtonSlot = ButtonSlot.PRIMARY_LEFT,
    @DrawableRes iconRes: Int? = null,
    @StringRes textRes: Int,
    onClick: () -> Unit
) {
    // Because text is always non-null here, the icon in this path never gets a content
    // description.
    MinoNiaButtonContent(
        modifier = modifier,
        buttonSlot = buttonSlot,
        iconRes = iconRes,
        text = stringResource(textRes),
        onClick = onClick,
    )
}

@Composable
fun MinoNiaButtonContent(
    modifier: Modifier = Modifier,
    buttonSlot: ButtonSlot = ButtonSlot.PRIMARY_LEFT,
    @DrawableRes iconRes: Int? = null,
    text: String? = null,
    contentDescription: String? = text,
    @StringRes textRes: Int? = null,
    onClick: () -> Unit
) {
    // Example: SECONDARY_RIGHT takes the right-hand shape here and the secondary start and end
    // colors below.
    val shape = when (buttonSlot) {
        ButtonSlot.PRIMARY_LEFT, ButtonSlot.SECONDARY_LEFT -> ThemeShapes.leftButtonShape()
        ButtonSlot.PRIMARY_RIGHT, ButtonSlot.SECONDARY_RIGHT -> ThemeShapes.rightButtonShape()
    }

    val gradientColors = when (buttonSlot) {
        ButtonSlot.PRIMARY_LEFT, ButtonSlot.PRIMARY_RIGHT ->
            listOf(ThemeAccessor.colors.primaryStart, ThemeAccessor.colors.primaryEnd)

        ButtonSlot.SECONDARY_LEFT, ButtonSlot.SECONDARY_RIGHT ->
            listOf(ThemeAccessor.colors.secondaryStart, ThemeAccessor.colors.secondaryEnd)
    }
    // A linearGradient without offsets runs from the top-left to the bottom-right of the drawn
    // area.
    val gradientBrush = Brush.linearGradient(gradientColors)

    // The caller's modifier is applied first, so its size and padding constrain the clipped,
    // gradient-filled area.
    Box(
        modifier = modifier
            .clickable(
                onClick = onClick
            )
            .clip(shape)
            .background(
                brush = gradientBrush,
            ),
        contentAlignment = Alignment.Center,

    ) {
        Row(
            modifier = Modifier.padding(SizeScale.spaceMedium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (iconRes != null) {
                // The icon is described only when there is no label, since a visible label already
                // names the button; the description falls back from contentDescription to textRes.
                Image(
                    painterResource(iconRes),
                    if (text == null) (contentDescription ?: textRes?.let { stringResource(it) }) else null,
                    modifier = Modifier
                        .padding(horizontal = SizeScale.spaceXSmall)
                        .size(24.dp)
                )
            }
            // With text null and no icon, the box holds just the padded empty row.
            if (text != null) {
                // Start padding is dropped when an icon is present because the icon's own
                // horizontal padding already separates it; maxLines = 1 keeps the label on one
                // line.
                Text(
                    text = text,
                    color = ThemeAccessor.colors.textPrimary,
                    style = AppTypography.bodyLargeStyle,
                    maxLines = 1,
                    modifier = Modifier
                        .defaultMinSize(minHeight = 24.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .padding(
                            start = if (iconRes == null) SizeScale.spaceMedium else 0.dp,
                            end = SizeScale.spaceMedium
                        )
                )
            }
        }
    }

}
