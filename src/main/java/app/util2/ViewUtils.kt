package app.util2

import android.view.View

/**
 * Shows and hides views; a hidden view takes no space.
 */
object ViewUtils {
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        if (visible) show(view) else hide(view)
    }
}
