package fragments

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * The fragment base of BaseFragment: a fragment with its layout, typed by the view model its
 * screens use.
 */
abstract class BaseFragmentLegacy<T : ViewModel>(@LayoutRes layoutId: Int) : Fragment(layoutId)
