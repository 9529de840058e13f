/*
 * Tracks a fragment's first launch: firstLaunch becomes true in onCreate only on a first creation
 * without saved state, and onPause resets it to false.
 */
package app.dialog

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class FirstCreateFragment : Fragment {

    constructor(): super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    private var firstLaunch: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstLaunch = firstLaunch == null && savedInstanceState == null
    }

    override fun onPause() {
        super.onPause()
        firstLaunch = false
    }
}
