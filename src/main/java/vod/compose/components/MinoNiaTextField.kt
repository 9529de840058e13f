/*
 * Wraps a Material3 TextField in a bordered input that holds its own text state and reports every
 * change to the caller. Focus is read from one remembered interaction source and drives the border
 * colour, and the focus flag and current text go to the optional leading and trailing icon slots.
 * A clear button after the trailing icon empties the text and reports the empty string through the
 * same callback.
 */
package vod.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.SizeScale
import app.ui2.isNotBlank
import theme.ThemeAccessor
import theme.ThemeShapes
import com.valralor.android.R

/**
 * The caller sets the text only through initialText on first composition, and onValueChange only
 * reports edits, so callers cannot push a new value in afterwards.
 */
@Composable
fun MinoNiaTextField(
    modifier: Modifier = Modifier,
    textStyle: TextStyle = ThemeAccessor.typography.body,
    initialText: String = "",
    placeholder: String = "",
    singleLine: Boolean = false,
    enabled: Boolean = true,
    showClearButton: Boolean = true,
    leadingIcon: (@Composable (Boolean, String) -> Unit)? = null,
    trailingIcon: (@Composable (Boolean, String) -> Unit)? = null,
    onValueChange: (String) -> Unit = {}
) {
    // Remembered so the same source survives recomposition; it is also given to TextField, which
    // is how focus events reach collectIsFocusedAsState.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val shape = ThemeShapes.textFieldThumbnailShape()
    val borderColor = if (isFocused) AppColors.ruby else AppColors.umber
    // Plain remember with no key keeps the first value, so a later change to initialText is
    // ignored while this call stays in the composition.
    var text by remember { mutableStateOf(initialText) }

    // Because value is bound to text, the change lambda must update text before forwarding it, or
    // typed characters would not appear.
    TextField(
        modifier = modifier
            .border(1.dp, borderColor, shape)
            .background(
                brush = bottomScrimGradient,
                shape = shape
            ),
        value = text,
        onValueChange = { updatedText: String -> text = updatedText; onValueChange(updatedText) },
        enabled = enabled,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = placeholder,
                style = textStyle,
                color = AppColors.emerald
            )
        },
        leadingIcon = { leadingIcon?.invoke(isFocused, text) },
        trailingIcon = {
            Row {
                // Inside the Row the caller's trailing icon comes first and the clear button
                // follows it.
                trailingIcon?.invoke(isFocused, text)
                // Reads the same text state the click handler clears, so the button disappears as
                // soon as it is used.
                if (showClearButton && text.isNotBlank) {
                    // Clearing skips TextField's onValueChange, so this handler resets the state
                    // and reports "" itself.
                    MinoNiaIcon(
                        modifier = Modifier
                            .padding(end = SizeScale.spaceMedium),
                        iconRes = R.drawable.ic_showpage_close,
                        pressedIconRes = R.drawable.ic_showpage_close,
                        contentDescriptionRes = R.string.accessibility_clear_text,
                        onClick = {
                            text = ""
                            onValueChange("")
                        }
                    )
                }
            }
        },
        singleLine = singleLine,
        interactionSource = interactionSource,
        shape = shape,
        colors = TextFieldDefaults.colors(
            AppColors.citrine,
            AppColors.emerald,
            AppColors.graphite,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = AppColors.ruby,
            selectionColors = TextSelectionColors(AppColors.ruby, AppColors.sepia),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
        ),
    )
}
