/*
 * Sets TextView HTML and text appearance, picking the call that suits the running API level so
 * older Android versions still work.
 */
package app.ui2

import android.os.Build
import android.text.Html
import android.widget.TextView

fun TextView.setHtml(html: String, flags: Int = 0) {
	// Below API 24 the flags are ignored, because the one-argument fromHtml is used.
	text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, flags) else Html.fromHtml(html)
}

fun TextView.setTextAppearanceCompat(resId: Int) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		setTextAppearance(resId)
	} else {
		setTextAppearance(context, resId)
	}
}
