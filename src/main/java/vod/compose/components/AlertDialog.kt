/*
 * Shows a modal dialog over the whole screen: a full-size backdrop box holds a centered card with
 * an optional title, an optional message and up to two buttons. Each text slot is drawn only when
 * its string is non-null and non-blank, so callers hide a part by passing null or a blank string.
 * Two paths lead to onDismiss, the back key and a tap on the backdrop, and dismissable gates both.
 * The buttons call only their own callbacks, never onDismiss, so the caller's handlers must close
 * the dialog after a button press.
 */
package vod.compose.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.SizeScale
import theme.ThemeAccessor
import theme.ThemeShapes

@Composable
fun AlertDialog(
    title: String? = null,
    message: String? = null,
    dismissable: Boolean = true,
    leftButtonText: String? = null,
    rightButtonText: String? = null,
    onLeftButtonClick: () -> Unit = {},
    onRightButtonClick: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // The handler is always enabled, so back is consumed even when dismissable is false; in that
    // case the press does nothing and the dialog stays up.
    BackHandler(enabled = true) {
        if (dismissable) onDismiss()
    }
    // The backdrop fills the screen and catches taps outside the card; such a tap dismisses only
    // when dismissable is true.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeAccessor.colors.background)
            .clickable { if (dismissable) onDismiss() }
    ) {
        // The card stacks a solid fill and an accent-to-transparent radial gradient at 45%
        // opacity, centered 500 px down its left edge with a 1200 px radius. Clipping comes after
        // both backgrounds, so it bounds the content and the click ripple, while each background
        // keeps its own shape argument.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = SizeScale.spaceXXLarge)
                .background(ThemeAccessor.colors.background, ThemeShapes.tileThumbnailShape())
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(ThemeAccessor.colors.accent, Color.Transparent),
                        center = Offset(0.0f, 500.0f),
                        radius = 1200.0f
                    ),
                    shape = ThemeShapes.tileThumbnailShape(),
                    alpha = 0.45f
                )
                .clip(ThemeShapes.tileThumbnailShape())
                // consumes taps on the dialog so they do not reach the dismissing background
                .clickable { }
        ) {
            Column(
                modifier = Modifier
                    .padding(vertical = SizeScale.spaceGigantic, horizontal = SizeScale.spaceLarge)
            ) {
                if (title != null && !title.isBlank()) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        color = ThemeAccessor.colors.onBackground,
                        style = ThemeAccessor.typography.title,
                        textAlign = TextAlign.Center
                    )
                }
                if (message != null && !message.isBlank()) {
                    // The top gap is 8 dp only when a title is drawn above the message. For
                    // example, title "" and message "Retry?" gives 0 dp, so the message sits
                    // directly at the column's top padding.
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(top = (if (title == null || title.isBlank()) 0 else 8).dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        color = ThemeAccessor.colors.onBackground,
                        style = ThemeAccessor.typography.body,
                        textAlign = TextAlign.Center
                    )
                }
                // The row is placed even when both button texts are blank, and then only its top
                // gap remains.
                Row(
                    modifier = Modifier
                        .padding(top = SizeScale.spaceXXLarge)
                        .align(Alignment.CenterHorizontally)
                ) {
                    if (leftButtonText != null && !leftButtonText.isBlank()) {
                        MinoNiaButtonContent(
                            text = leftButtonText,
                            onClick = onLeftButtonClick
                        )
                    }
                    if (rightButtonText != null && !rightButtonText.isBlank()) {
                        // The start padding spaces the right button from the left one, and it
                        // still applies when the left button is absent.
                        MinoNiaButtonContent(
                            modifier = Modifier
                                .padding(start = SizeScale.spaceMedium),
                            buttonSlot = ButtonSlot.SECONDARY_RIGHT,
                            text = rightButtonText,
                            onClick = onRightButtonClick
                        )
                    }
                }
            }
        }
    }
}
