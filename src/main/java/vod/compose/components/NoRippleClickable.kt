/*
 * Adds a Modifier extension that makes an element clickable without showing any press indication.
 */
package vod.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    composed {
        // remember inside composed keeps one interaction source per use across recompositions.
        // indication = null suppresses the ripple.
        val interactionSource = remember { MutableInteractionSource() }
        this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClick() },
        )
    }
