// Stands in for Compose's fonts (not served here): a family of font resources, loaded into a
// Typeface when a text shows it.
package androidx.compose.ui.text.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Takes only a resource id; Compose's Font also takes weight and style.
 */
class Font(internal val resId: Int)

class FontFamily internal constructor(internal val fonts: List<Font>) {
    private var tried = false
    private var loaded: Typeface? = null

    /** The first of the family's fonts that loads (none for a placeholder family); tried once. */
    internal fun typeface(context: Context): Typeface? {
        if (!tried) {
            tried = true
            loaded = fonts.firstNotNullOfOrNull { runCatching { ResourcesCompat.getFont(context, it.resId) }.getOrNull() }
        }
        return loaded
    }
}

fun FontFamily(vararg fonts: Font): FontFamily = FontFamily(fonts.toList())
