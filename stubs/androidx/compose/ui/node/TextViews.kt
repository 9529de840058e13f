// Stands in for Compose's text layout and text input (not served here): Text is a TextView styled
// from its TextStyle; a text field is an EditText that tells onValueChange what is typed and shows
// the value it is given.
package androidx.compose.ui.node

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import kotlin.math.roundToInt

internal fun TextView.style(style: TextStyle, color: Color = Color.Unspecified, fontSize: TextUnit = TextUnit.Unspecified) {
    val c = if (color.isSpecified) color else style.color
    if (c.isSpecified) setTextColor(c.toArgb())
    val size = if (!fontSize.value.isNaN()) fontSize else style.fontSize
    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (size.value.isNaN()) 14f else size.value)
    if (!style.lineHeight.value.isNaN()) {
        setLineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.lineHeight.value, resources.displayMetrics).roundToInt())
    }
    style.fontFamily?.typeface(context)?.let { typeface = it }
}

internal fun emitText(
    text: String,
    modifier: Modifier,
    color: Color,
    fontSize: TextUnit,
    textAlign: TextAlign?,
    overflow: TextOverflow,
    maxLines: Int,
    style: TextStyle,
) {
    emitView("Text", modifier, { CText(it) }, update = {
        it.setTextColor(it.defaultColors)
        it.typeface = it.defaultTypeface
        it.style(style, color, fontSize)
        if (it.text.toString() != text) it.text = text
        it.gravity = textAlign?.gravity ?: android.view.Gravity.START
        it.maxLines = maxLines
        it.ellipsize = if (overflow.ellipsis) TextUtils.TruncateAt.END else null
    })
}

/** An EditText that reports typed text to the latest onValueChange and focus up its parents. */
internal class CEdit(context: Context) : EditText(context) {
    var onValueChange: ((String) -> Unit)? = null
    var onFocus: ((Boolean) -> Unit)? = null
    private var syncing = false

    init {
        background = null
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (syncing) return
                onValueChange?.invoke(s.toString())
                // the shown text follows the value given back, as the next composition sets it
                Composer.invalidateAll()
            }
        })
        setOnFocusChangeListener { v, hasFocus ->
            onFocus?.invoke(hasFocus)
            var p = v.parent
            while (p is View) {
                (p as? Sized)?.onFocus?.invoke(FocusState(isFocused = false, hasFocus = hasFocus))
                p = p.parent
            }
        }
    }

    fun show(value: String) {
        if (text.toString() == value) return
        syncing = true
        setText(value)
        setSelection(value.length)
        syncing = false
    }
}
