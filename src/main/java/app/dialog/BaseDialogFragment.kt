/*
 * Shows an optional layout as a dialog whose form depends on getDialogTheme: a non-zero style
 * makes onCreate pick a frameless style, onCreateDialog fill the screen and onCreateView wrap the
 * layout in a frame, while 0 keeps the plain dialog.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import app.ui2.setOnDebounceClickListener

abstract class BaseDialogFragment @JvmOverloads constructor (
    private val layoutId: Int = 0
) : DialogFragment() {
    /**
     * Never assigned here, so it stays 0 unless a subclass overrides getDialogTheme.
     */
    private var theme: Int = 0

    private fun hasTheme(): Boolean = getDialogTheme() != 0

    @StyleRes
    protected open fun getDialogTheme(): Int = theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasTheme()) {
            setStyle(STYLE_NO_FRAME, getDialogTheme())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        if (hasTheme()) {
            dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = takeIf { layoutId != 0 }?.run {
        if (hasTheme()) {
            FrameLayout(requireContext()).also {
                inflater.inflate(layoutId, it, true)
                // clicks reaching the full-screen frame dismiss a cancelable dialog
                it.setOnDebounceClickListener { if (isCancelable) dismiss() }
            }
        } else {
            // Inflated without attaching, because the fragment attaches the returned view itself.
            inflater.inflate(layoutId, container, false)
        }
    }
}
