// Stands in for Compose's text selection colours (not served here): handle and highlight colours a
// text field is given.
package androidx.compose.foundation.text.selection

import androidx.compose.ui.graphics.Color

class TextSelectionColors(val handleColor: Color, val backgroundColor: Color)
