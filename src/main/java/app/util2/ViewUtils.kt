/*
 * Static wrappers, callable from Java, that pass a view straight to app.ui2's show, hide and
 * setVisible extensions.
 */
package app.util2

import android.view.View
import app.ui2.hide
import app.ui2.setVisible
import app.ui2.show

/**
 * The player screens' name for app.ui2's view helpers: a hidden view takes no space.
 */
object ViewUtils {
    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
}
