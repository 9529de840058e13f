package app.ui

import android.os.Bundle
import androidx.fragment.app.q_2
import androidx.fragment.app.s_2
import app.dialog.CallbackFinder

object FragmentArgsUtils {

    /**
     * The new Bundle is not attached to the fragment, so writes to it are lost.
     */
    fun getArgumentsOrEmpty(fragment: q_2): Bundle {
        return fragment.arguments ?: Bundle()
    }

    fun getArgumentsOrEmpty(fragment: s_2): Bundle {
        return fragment.arguments ?: Bundle()
    }

    /**
     * @param putBackOutside `true` to set the returned arguments on the fragment, `false` not.
     */
    fun ensureArguments(fragment: s_2, putBackOutside: Boolean): Bundle {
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
    fun <T> getHostOfType(fragment: s_2, type: Class<T>): T? {
        // Any exception from the lookup becomes null, so callers cannot tell a failure from a
        // missing host.
        return try {
            CallbackFinder.findCallback(fragment, type)
        } catch (ex: Exception) {
            null
        }
    }
}
