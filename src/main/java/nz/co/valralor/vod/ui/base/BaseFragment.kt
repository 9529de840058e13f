package nz.co.valralor.vod.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.k0_2
import fragments.BaseFragmentLegacy
import rd.a_2
import rd.c_2

abstract class BaseFragment<T : k0_2>(open val layoutId: Int) :
    BaseFragmentLegacy<T>(layoutId) {
    /**
     * This is a var because onStop disposes the set and onStart replaces it with a new one.
     */
    private var disposables = a_2()

    fun addDisposable(disposable: c_2): c_2 {
        disposables.b(disposable)
        return disposable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the fragment machinery, which adds the
        // returned view to the container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onStart() {
        if (disposables.isDisposed)
            disposables = a_2()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        disposables.dispose()
    }
}
