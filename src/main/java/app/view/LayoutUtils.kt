/*
 * Reads the navigation-bar insets from a view's root window insets.
 */
package app.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object LayoutUtils {

    /**
     * Whether the view's window lays it out under a navigation bar, that is, the bar's inset is
     * not zero on any side.
     */
    fun hasNavBarInLayout(view: View): Boolean {
        // Returns false when the view has no root window insets, as happens before it is attached.
        val insets = ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.navigationBars()) ?: return false
        // Only the left, bottom and right insets are checked, so a bar inset on top alone gives
        // false.
        return insets.left > 0 || insets.bottom > 0 || insets.right > 0
    }
}
