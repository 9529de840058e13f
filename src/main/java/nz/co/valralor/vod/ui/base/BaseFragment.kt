/*
 * Base fragment that inflates its layout and ties Rx subscriptions to the started state: those
 * passed to addDisposable are disposed in onStop, and onStart makes a fresh container.
 */
package nz.co.valralor.vod.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import fragments.BaseFragmentLegacy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

abstract class BaseFragment<T : ViewModel>(open val layoutId: Int) :
    BaseFragmentLegacy<T>(layoutId) {
    private var disposables = CompositeDisposable()

    /**
     * Returns its argument so a subscription can be registered inline.
     */
    fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onStart() {
        // A disposed CompositeDisposable disposes anything added later, so it is replaced before
        // reuse.
        if (disposables.isDisposed)
            disposables = CompositeDisposable()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        disposables.dispose()
    }
}
