// Stands in for Compose's text style values (not served here): alignment and overflow of a text.
package androidx.compose.ui.text.style

import android.view.Gravity

@JvmInline
value class TextAlign internal constructor(internal val gravity: Int) {
    /**
     * Compose's TextAlign also has Left, Right, End and Justify.
     */
    companion object {
        val Start = TextAlign(Gravity.START)
        val Center = TextAlign(Gravity.CENTER_HORIZONTAL)
    }
}

@JvmInline
value class TextOverflow internal constructor(internal val ellipsis: Boolean) {
    companion object {
        val Clip = TextOverflow(false)
        val Ellipsis = TextOverflow(true)
    }
}
