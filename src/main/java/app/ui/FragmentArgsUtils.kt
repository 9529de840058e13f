package app.ui

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.dialog.CallbackFinder

object FragmentArgsUtils {

    /**
     * The new Bundle is not attached to the fragment, so writes to it are lost.
     */
    fun getArgumentsOrEmpty(fragment: DialogFragment): Bundle {
        return fragment.arguments ?: Bundle()
    }

    @JvmStatic
    fun getArgumentsOrEmpty(fragment: Fragment): Bundle {
        return fragment.arguments ?: Bundle()
    }

    /**
     * @param putBackOutside `true` to set the returned arguments on the fragment, `false` not.
     */
    @JvmStatic
    fun ensureArguments(fragment: Fragment, putBackOutside: Boolean): Bundle {
        val arguments = getArgumentsOrEmpty(fragment)
        // Pass true when the caller will write into the returned bundle and needs those writes
        // kept.
        if (putBackOutside) {
            fragment.arguments = arguments
        }
        return arguments
    }

    /**
     * Tries to find a callback of type [T]; returns `null` if the lookup fails.
     */
    fun <T> getHostOfType(fragment: Fragment, type: Class<T>): T? {
        // Any exception from the lookup becomes null, so callers cannot tell a failure from a
        // missing host.
        return try {
            CallbackFinder.findCallback(fragment, type)
        } catch (ex: Exception) {
            null
        }
    }
}
