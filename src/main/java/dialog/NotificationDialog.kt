/*
 * Asks the user to turn notifications on. Both buttons record the reminder version the dialog was
 * opened with. The enable button tells the host to show the system prompt. The later button goes
 * through onCancel, the same path a back press or an outside tap takes, and that path tells the
 * host the dialog was dismissed. The host is found through the interface type that
 * getCallbackClass returns.
 */
package dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.dialog.CallbackDialogFragment
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp

/**
 * The reminder to turn notifications on. Once answered it stays away until the reminder version
 * it was shown for is raised (see NotificationHelper.shouldShowNotificationReminder).
 */
class NotificationDialog : CallbackDialogFragment<NotificationDialog.NotificationDialogListener>(R.layout.dialog_notification) {

    interface NotificationDialogListener {
        fun showNotificationPrompt()

        fun onNotificationDialogDismissed()
    }

    override fun getCallbackClass(): Class<NotificationDialogListener> = NotificationDialogListener::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.notificationDialog_enable)!!.setOnClickListener {
            rememberAnswered()
            // When getCallbacks is null, the answer is still stored but no host is told.
            getCallbacks()?.showNotificationPrompt()
            dismiss()
        }
        view.findViewById<View>(R.id.notificationDialog_later)!!.setOnClickListener {
            // onCancel is called directly so this button shares the back press's bookkeeping;
            // dismiss alone would skip it, because DialogFragment calls onCancel only on a cancel.
            onCancel(requireDialog())
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        rememberAnswered()
        getCallbacks()?.onNotificationDialogDismissed()
    }

    private fun rememberAnswered() {
        // The version comes from the arguments set in newInstance; requireArguments throws if the
        // dialog was created without them.
        MediaApp.requirePreferenceStore().dismissedNotificationVersion = requireArguments().getInt(KEY_VERSION)
    }

    companion object {
        private const val KEY_VERSION = "reminder_version"

        /**
         * The version is kept in the arguments so it survives the fragment being recreated.
         */
        @JvmStatic
        fun newInstance(version: Int): NotificationDialog =
            NotificationDialog().apply { arguments = Bundle().apply { putInt(KEY_VERSION, version) } }
    }
}
