// Stands in for Compose's fonts (not served here): a family of font resources, loaded into a
// Typeface when a text shows it.
package androidx.compose.ui.text.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

class Font(internal val resId: Int)

class FontFamily internal constructor(internal val fonts: List<Font>) {
    private var loaded: Typeface? = null

    internal fun typeface(context: Context): Typeface? = loaded
        ?: fonts.firstNotNullOfOrNull { runCatching { ResourcesCompat.getFont(context, it.resId) }.getOrNull() }
            .also { loaded = it }
}

fun FontFamily(vararg fonts: Font): FontFamily = FontFamily(fonts.toList())
