/*
 * Draws an image that picks one of up to four drawables by state and can be made clickable. One
 * remembered interaction source drives both the click handling and the pressed state. Because of
 * this, the pressed drawable can only appear while the icon is clickable.
 */
package vod.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

@Composable
fun MinoNiaIcon(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @DrawableRes selectedIconRes: Int = iconRes,
    @DrawableRes disabledIconRes: Int = iconRes,
    @DrawableRes pressedIconRes: Int = iconRes,
    @StringRes contentDescriptionRes: Int? = null,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // Kept across recompositions so that press tracking continues; a new source on each pass would
    // lose the pressed state.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // With no click handler, or when disabled, nothing emits presses, so isPressed stays false. A
    // null indication means no ripple, leaving the pressed drawable as the only press feedback.
    val iconModifier = if (enabled && onClick != null) {
        modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    } else modifier

    // The order sets priority: a selected icon that is being pressed shows pressedIconRes, and a
    // disabled icon ignores both.
    val iconResource = when {
        !enabled -> disabledIconRes
        isPressed -> pressedIconRes
        selected -> selectedIconRes
        else -> iconRes
    }

    // With no string resource the description is null, and the image gets no spoken label.
    Image(
        painter = painterResource(iconResource),
        contentDescription = contentDescriptionRes?.let { stringResource(it) },
        modifier = iconModifier,
    )
}
