/*
 * Resolves a callback of the type from getCallbackClass when the dialog attaches and clears it on
 * detach, so getCallbacks is non-null only between onAttach and onDetach.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import app.ui2.cast

abstract class CallbackDialogFragment<Callbacks>(layoutRes: Int = 0) : BaseDialogFragment(layoutRes){

    private var callbacks: Callbacks? = null

    protected fun getCallbacks(): Callbacks? = callbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callbackClass = getCallbackClass()
        // Candidates are tried as target fragment, parent fragment, primary navigation fragment,
        // then activity, and the first non-null cast wins.
        callbacks = targetFragment.cast(callbackClass) ?:
            parentFragment.cast(callbackClass) ?:
            parentFragmentManager.primaryNavigationFragment.cast(callbackClass) ?:
            (activity ?: context as Activity).cast(callbackClass)

        if (callbacks == null)
            throw IllegalArgumentException("Nothing implements ${getCallbackClass()}")
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    protected abstract fun getCallbackClass(): Class<Callbacks>
}
