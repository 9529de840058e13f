// Stands in for Compose Material (2) (not served here): Text and the linear progress bar, built like
// their Material 3 stand-ins.
package androidx.compose.material

import androidx.compose.material3.progressBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.emitText
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Unlike Material, whose Text defaults to the theme's LocalTextStyle, this stub's default style is
 * a plain TextStyle().
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle(),
) = emitText(text, modifier, color, fontSize, textAlign, overflow, maxLines, style)

@Composable
fun LinearProgressIndicator(progress: Float, modifier: Modifier = Modifier, color: Color, backgroundColor: Color) =
    progressBar(progress, modifier, color, backgroundColor)
