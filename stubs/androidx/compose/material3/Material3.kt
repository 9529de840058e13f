// Stands in for Compose Material 3 (not served here): Text, Icon, IconButton, Card, divider and
// progress bar as Android Views, a TextField over an EditText, and MaterialTheme holding the
// colour scheme, typography and shapes it is given.
package androidx.compose.material3

import android.graphics.Paint
import android.graphics.PorterDuff
import androidx.compose.foundation.interaction.InteractionStates
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.CBox
import androidx.compose.ui.node.CEdit
import androidx.compose.ui.node.CImage
import androidx.compose.ui.node.CView
import androidx.compose.ui.node.ClickMod
import androidx.compose.ui.node.ClipMod
import androidx.compose.ui.node.FillDrawable
import androidx.compose.ui.node.PaddingMod
import androidx.compose.ui.node.SizeMod
import androidx.compose.ui.node.WeightMod
import androidx.compose.ui.node.emitContainer
import androidx.compose.ui.node.emitText
import androidx.compose.ui.node.emitView
import androidx.compose.ui.node.linear
import androidx.compose.ui.node.style
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) = emitText(text, modifier, color, fontSize, textAlign, overflow, maxLines, style)

/**
 * In Material 3 the default tint is LocalContentColor. In this stub an unspecified tint clears the
 * colour filter, so the drawable keeps its own colours.
 */
@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    emitView("Icon", modifier, { CImage(it) }, update = {
        it.setImageDrawable(painter.drawable)
        it.contentDescription = contentDescription
        if (tint.isSpecified) it.setColorFilter(tint.toArgb(), PorterDuff.Mode.SRC_IN) else it.clearColorFilter()
    })
}

@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val size = modifier.then(SizeMod(minWidth = 48.dp, minHeight = 48.dp)).then(ClickMod(true, null, onClick))
    emitContainer(Pair("IconButton", content.javaClass), size, { CBox(it) }, android.view.Gravity.CENTER) { content() }
}

class CardColors internal constructor(internal val containerColor: Color)

class CardElevation internal constructor(internal val defaultElevation: Dp)

object CardDefaults {
    /**
     * Unlike Material 3, contentColor is dropped, so the card gives its content no content colour.
     */
    @Composable
    fun cardColors(containerColor: Color, contentColor: Color): CardColors = CardColors(containerColor)

    /**
     * pressedElevation is ignored, so the card keeps defaultElevation while pressed, unlike
     * Material 3.
     */
    @Composable
    fun cardElevation(defaultElevation: Dp, pressedElevation: Dp): CardElevation = CardElevation(defaultElevation)
}

@Composable
fun Card(
    modifier: Modifier = Modifier,
    shape: Shape,
    colors: CardColors,
    elevation: CardElevation,
    content: @Composable ColumnScope.() -> Unit,
) {
    val scope = object : ColumnScope {}
    val density = Composer.context.resources.displayMetrics.density
    emitContainer(Pair("Card", content.javaClass), modifier.then(ClipMod(shape)), linear(true), update = {
        it.elevation = elevation.defaultElevation.value * density
    }, intrinsic = FillDrawable(shape, density, color = colors.containerColor)) { scope.content() }
}

@Composable
fun HorizontalDivider(modifier: Modifier = Modifier, thickness: Dp = 1.dp, color: Color) {
    emitView("HorizontalDivider", modifier.then(SizeMod(fillWidth = 1f, height = thickness)), { CView(it) }, intrinsic = { FillDrawable(null, 1f, color = color) })
}

/** Draws a track of [trackColor] and the first [progress] of it in [color]. */
internal fun progressBar(progress: Float, modifier: Modifier, color: Color, trackColor: Color) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    emitView("LinearProgressIndicator", modifier.then(SizeMod(width = 240.dp, height = 4.dp)), { CView(it) }, update = {
        it.painter = { canvas, view ->
            paint.color = trackColor.toArgb()
            canvas.drawRect(0f, 0f, view.width.toFloat(), view.height.toFloat(), paint)
            paint.color = color.toArgb()
            canvas.drawRect(0f, 0f, view.width * progress.coerceIn(0f, 1f), view.height.toFloat(), paint)
        }
        it.invalidate()
    })
}

@Composable
fun LinearProgressIndicator(progress: Float, modifier: Modifier = Modifier, color: Color, trackColor: Color) =
    progressBar(progress, modifier, color, trackColor)

class TextFieldColors internal constructor(
    internal val focusedTextColor: Color,
    internal val unfocusedTextColor: Color,
    internal val disabledTextColor: Color,
    internal val containerColor: Color,
)

object TextFieldDefaults {
    // Only the three text colours and unfocusedContainerColor are kept. The container uses that
    // one colour in every state. The focused, disabled and error container colours, the cursor
    // colour, the selection colours and the indicator colours are all ignored, unlike Material 3.
    @Composable
    fun colors(
        focusedTextColor: Color = Color.Unspecified,
        unfocusedTextColor: Color = Color.Unspecified,
        disabledTextColor: Color = Color.Unspecified,
        focusedContainerColor: Color = Color.Unspecified,
        unfocusedContainerColor: Color = Color.Unspecified,
        disabledContainerColor: Color = Color.Unspecified,
        errorContainerColor: Color = Color.Unspecified,
        cursorColor: Color = Color.Unspecified,
        selectionColors: TextSelectionColors? = null,
        focusedIndicatorColor: Color = Color.Unspecified,
        unfocusedIndicatorColor: Color = Color.Unspecified,
        disabledIndicatorColor: Color = Color.Unspecified,
    ): TextFieldColors = TextFieldColors(focusedTextColor, unfocusedTextColor, disabledTextColor, unfocusedContainerColor)
}

/**
 * Unlike Material 3, the default colours are all unspecified. The field then gets no filled
 * container, and its text keeps the EditText's own colour. No indicator line is drawn in any
 * state.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = TextStyle(),
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    singleLine: Boolean = false,
    interactionSource: MutableInteractionSource? = null,
    shape: Shape? = null,
    colors: TextFieldColors = TextFieldDefaults.colors(),
) {
    val focused = (interactionSource as? InteractionStates)?.focused
    emitContainer("TextField", modifier.then(SizeMod(minWidth = 280.dp, minHeight = 56.dp)), linear(false), update = {
        it.gravity = android.view.Gravity.CENTER_VERTICAL
    }, intrinsic = if (colors.containerColor.isSpecified) FillDrawable(shape, Composer.context.resources.displayMetrics.density, color = colors.containerColor) else null) {
        if (leadingIcon != null) emitContainer("Leading", Modifier, { CBox(it) }) { leadingIcon() }
        emitContainer("Field", Modifier.then(PaddingMod(16.dp, 0.dp, 16.dp, 0.dp)).then(WeightMod(1f)), { CBox(it) }, android.view.Gravity.CENTER_VERTICAL) {
            emitView("EditText", Modifier.then(SizeMod(fillWidth = 1f)), { CEdit(it) }, update = {
                it.onValueChange = onValueChange
                it.onFocus = { has -> focused?.value = has }
                it.isEnabled = enabled
                if ((it.maxLines == 1) != singleLine) it.isSingleLine = singleLine
                it.style(textStyle)
                val c = if (!enabled) colors.disabledTextColor else if (it.hasFocus()) colors.focusedTextColor else colors.unfocusedTextColor
                if (c.isSpecified) it.setTextColor(c.toArgb())
                it.show(value)
            })
            if (value.isEmpty() && placeholder != null) emitContainer("Placeholder", Modifier, { CBox(it) }) { placeholder() }
        }
        if (trailingIcon != null) emitContainer("Trailing", Modifier, { CBox(it) }) { trailingIcon() }
    }
}

class ColorScheme internal constructor(
    internal val primary: Color,
    internal val background: Color,
    internal val onBackground: Color,
    internal val surface: Color,
    internal val onSurface: Color,
)

fun darkColorScheme(primary: Color, background: Color, onBackground: Color, surface: Color, onSurface: Color): ColorScheme =
    ColorScheme(primary, background, onBackground, surface, onSurface)

/**
 * Unlike Material 3, whose defaults follow its type scale, every default style here is a plain
 * TextStyle().
 */
class Typography(
    val displayLarge: TextStyle = TextStyle(),
    val displayMedium: TextStyle = TextStyle(),
    val displaySmall: TextStyle = TextStyle(),
    val headlineLarge: TextStyle = TextStyle(),
    val headlineMedium: TextStyle = TextStyle(),
    val headlineSmall: TextStyle = TextStyle(),
    val titleLarge: TextStyle = TextStyle(),
    val titleMedium: TextStyle = TextStyle(),
    val titleSmall: TextStyle = TextStyle(),
    val bodyLarge: TextStyle = TextStyle(),
    val bodyMedium: TextStyle = TextStyle(),
    val bodySmall: TextStyle = TextStyle(),
    val labelLarge: TextStyle = TextStyle(),
    val labelMedium: TextStyle = TextStyle(),
    val labelSmall: TextStyle = TextStyle(),
)

/** Corner shapes of Material components; the stand-in's components take their shapes as arguments. */
class Shapes

/** The style of a Text given none: the theme's bodyLarge. */
internal val LocalTextStyle = staticCompositionLocalOf { TextStyle() }
private val LocalShapes = staticCompositionLocalOf { Shapes() }

object MaterialTheme {
    val shapes: Shapes
        @Composable get() = LocalShapes.current
}

/**
 * colorScheme is accepted but never provided, so no composable can read it. Material 3 makes it
 * the current scheme.
 */
@Composable
fun MaterialTheme(colorScheme: ColorScheme, shapes: Shapes, typography: Typography, content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalTextStyle provides typography.bodyLarge,
        LocalShapes provides shapes,
        content = content,
    )
}
