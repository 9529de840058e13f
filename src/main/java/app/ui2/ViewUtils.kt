@file:JvmName("ViewUtils")

package app.ui2

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.getLocationInWindow(): Point {
	val xy = intArrayOf(0, 0)
	getLocationInWindow(xy)
	return Point(xy[0], xy[1])
}

fun View.getMargins(): Rect {
	val params = layoutParams as? ViewGroup.MarginLayoutParams
	// Layout params without margin support read as zero margins.
	return Rect(params?.marginStart ?: 0, params?.topMargin ?: 0, params?.marginEnd ?: 0, params?.bottomMargin ?: 0)
}

fun View.getViewSize(callback: (Point) -> Unit) {
	// Both dimensions being zero means the view has not been laid out yet, so this waits for the
	// next layout pass.
	if (width == 0 && height == 0) {
		viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				// The listener is removed first so the callback fires only once.
				viewTreeObserver.removeOnGlobalLayoutListener(this)
				callback(Point(width, height))
			}
		})
	} else {
		// Posting keeps the callback asynchronous in both branches.
		post {
			callback(Point(width, height))
		}
	}
}

fun View.hideKeyboard(flags: Int) {
	context.inputMethodManager.hideSoftInputFromWindow(windowToken, flags)
}

fun View.setMargins(start: Int = getMargins().left, end: Int = getMargins().right, topMargin: Int = getMargins().top, bottomMargin: Int = getMargins().bottom, params: ViewGroup.MarginLayoutParams? = null) {
	val current = layoutParams as? ViewGroup.MarginLayoutParams
	// Supplied params are used only when the current ones lack margin support.
	val set = current ?: (params
		?: throw UnsupportedOperationException(if (layoutParams == null) "View has no layout params" else layoutParams.toString() + " does not support margins"))
	set.marginStart = start
	set.marginEnd = end
	set.topMargin = topMargin
	set.bottomMargin = bottomMargin
	// Assigning new layout params triggers a relayout, while edited existing params need
	// requestLayout.
	if (current == null) layoutParams = params else requestLayout()
}

/**
 * Configures a click listener to listen to debounce taps. Tap events
 * within the debounce time are filtered out so that the listener is not fired multiple times.
 *
 * @param V The type of the View, which is returned
 * @param debounceTime The minimum allowed time period between two taps
 * @param listener The listener to notify when tap is allowed
 */
fun <V : View> V.setOnDebounceClickListener(debounceKey: Any = DebounceClicks.DEFAULT_KEY, debounceTime: Long = 300, listener: () -> Unit): V {
	setOnClickListener(DebounceClicks.DebounceClickListener(debounceKey, debounceTime, listener))
	return this
}

fun View.showKeyboard(flags: Int) = context.inputMethodManager.showSoftInput(this, flags)

fun View.setMarginEnd(margin: Int) = setMargins(end = margin)

fun View.setMarginBottom(margin: Int) = setMargins(bottomMargin = margin)

/**
 * Shows the view (VISIBLE) or takes it out of the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
	visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.show() = setVisible(true)

fun View.hide() = setVisible(false)

fun setViewsVisible(visible: Boolean, vararg views: View?) {
	views.forEach { it?.setVisible(visible) }
}

/**
 * Pads the view by the system bars, so its content stays clear of them in an edge-to-edge window.
 */
fun View.applyWindowInsets() {
	ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
		val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
		view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
		insets
	}
	ViewCompat.requestApplyInsets(this)
}
