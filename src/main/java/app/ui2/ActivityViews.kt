/*
 * Activity helpers that find the window's content view and hide the soft keyboard from the focused
 * view.
 */
package app.ui2

import android.app.Activity
import android.view.View

val Activity.contentView: View
	get() {
		return window.findViewById<View>(android.R.id.content) ?: throw RuntimeException("This activity has no content")
	}

fun Activity.hideKeyboard(flags: Int) {
	// With nothing focused, the root view still provides a window token.
	val focus = currentFocus ?: contentView.rootView
	focus.hideKeyboard(flags)
}
