/*
 * The builder packs the message, button text and timeout into the fragment's arguments, which
 * survive recreation. onCreateDialog arms the timeout from those arguments and builds the alert. A
 * button press and the timeout both go through onButton, which dismisses the dialog and then
 * reports BUTTON_POSITIVE. onDestroy cancels a pending timeout.
 */
package picker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import nz.co.valralor.vod.ui.base.BaseActivity

/**
 * A message with one button. The button, or the end of the timeout, reaches the activity's
 * onDialogButton under the dialog's tag.
 */
class PickerDialog : DialogFragment() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The timeout acts like a press of the single button.
     */
    private val timeoutRunnable = Runnable { onButton(DialogInterface.BUTTON_POSITIVE) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // An unset timeout reads as 0, so no timer is armed; setTimeout(5) posts the press for
        // 5000 ms later.
        if (args.getInt(KEY_TIMEOUT) > 0) {
            handler.postDelayed(timeoutRunnable, args.getInt(KEY_TIMEOUT) * 1000L)
        }
        return AlertDialog.Builder(requireContext())
            .setMessage(args.getString(KEY_MESSAGE))
            .setPositiveButton(args.getString(KEY_BUTTON)) { _, which -> onButton(which) }
            .create()
    }

    override fun onDestroy() {
        // Without this, a timeout still pending when the dialog goes away would call onButton on a
        // destroyed fragment.
        handler.removeCallbacks(timeoutRunnable)
        super.onDestroy()
    }

    private fun onButton(which: Int) {
        // Only a BaseActivity host is told, and a null tag is passed as an empty string.
        dismissAllowingStateLoss()
        (activity as? BaseActivity)?.onDialogButton(tag ?: "", this, which)
    }

    class Builder {
        private val args = Bundle()

        fun setMessage(message: String) = apply { args.putString(KEY_MESSAGE, message) }

        fun setButton(text: String) = apply { args.putString(KEY_BUTTON, text) }

        /**
         * Seconds after which the button counts as pressed.
         */
        fun setTimeout(seconds: Int) = apply { args.putInt(KEY_TIMEOUT, seconds) }

        fun show(fragmentManager: FragmentManager, tag: String): PickerDialog =
            PickerDialog().also {
                // The arguments are set before show, so onCreateDialog finds them.
                it.arguments = args
                it.show(fragmentManager, tag)
            }
    }

    private companion object {
        const val KEY_MESSAGE = "message"
        const val KEY_BUTTON = "button"
        const val KEY_TIMEOUT = "timeout"
    }
}
