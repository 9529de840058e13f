/*
 * Looks up an object of a given type around a fragment, trying its target fragment, parent
 * fragment, primary navigation fragment and activity in that order, and throws when none match.
 */
package app.dialog

import android.app.Activity
import androidx.fragment.app.Fragment
import app.ui2.cast

object CallbackFinder {
@JvmStatic
fun <T> findCallback(fragment: Fragment, type: Class<T>): T = fragment.run {
    targetFragment.cast(type)
        ?: parentFragment.cast(type)
        ?: parentFragmentManager.primaryNavigationFragment.cast(type)
        ?: (activity ?: context as? Activity).cast(type)
        ?: throw IllegalArgumentException("Nothing implements $type (null references: ${listOf(
            "targetFragment".takeIf{ targetFragment == null },
            "parentFragment".takeIf{ parentFragment == null },
            "primaryNavigationFragment".takeIf{ parentFragmentManager.primaryNavigationFragment == null},
            "activity".takeIf{ activity == null },
            "context (as activity)".takeIf{ context as? Activity == null},
        ).filterNotNull().takeUnless { it.isEmpty() }?.joinToString(",") ?: "None"})")
}
}
