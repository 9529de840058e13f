// Stands in for Compose's text styling (not served here): TextStyle, FontFamily, TextAlign and
// TextOverflow, applied to a TextView by the foundation stand-in.
package androidx.compose.ui.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit

/**
 * Holds only four of the fields Compose's TextStyle has.
 */
class TextStyle(
    val color: Color = Color.Unspecified,
    val fontSize: TextUnit = TextUnit.Unspecified,
    val fontFamily: FontFamily? = null,
    val lineHeight: TextUnit = TextUnit.Unspecified,
)
