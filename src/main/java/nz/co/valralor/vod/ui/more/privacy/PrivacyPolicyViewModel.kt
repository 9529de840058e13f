/*
 * Loads the privacy policy through the app's account broker once, when the view model is built,
 * and exposes it as HTML text through policyState. The result is observed on the main thread. On
 * success each policy section is wrapped in a paragraph tag and copied into the state. On error
 * the base observer's handling runs first and then an error is reported to analytics. The
 * subscription is disposed when the view model scope's job completes.
 */
package nz.co.valralor.vod.ui.more.privacy

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import di.DispatcherProvider2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.PrivacyPolicy
import nz.co.valralor.vod.ui.base.BaseScreen
import app.util2.ErrorLoggingObserver
import privacy.PrivacyPolicyUiState

class PrivacyPolicyViewModel(
    coroutineDispatcherProvider: DispatcherProvider2
) : BaseScreen(coroutineDispatcherProvider) {

    override val toolbarVisible = true

    /**
     * Readiness does not wait for the policy, which arrives later through policyState.
     */
    override fun isReady() = true

    private val _policyState = MutableStateFlow(PrivacyPolicyUiState())
    val policyState: StateFlow<PrivacyPolicyUiState> get() = _policyState

    /**
     * This block must stay below _policyState, because initializers and init blocks run in textual
     * order and the load writes to that flow.
     */
    init {
        loadPrivacyPolicy()
    }

    fun loadPrivacyPolicy() {
        // The !! throws when the app has no account broker, and because init calls this method,
        // building the view model then fails.
        MediaApp.requireApp()
            .getAccountBroker()!!
            .getPrivacyPolicy()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorLoggingObserver<PrivacyPolicy>() {

                override fun onSuccess(privacyPolicy: PrivacyPolicy) {
                    // Wrap every policy section in its own paragraph
                    val policyText = buildString {
                        // An empty section list gives an empty string, which still replaces the
                        // state's text.
                        privacyPolicy.privacyPolicies.forEach { policy ->
                            append("<p>").append(policy).append("</p>")
                        }
                    }
                    _policyState.update {
                        it.copy(text = policyText)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    MediaApp.requireApp().getAnalytics().trackErrorCaptured(4)
                }

                // The Disposable is kept nowhere else, so completion of the scope's job is the
                // only point where the request is cancelled.
                override fun onSubscribe(d: Disposable) {
                    // Tie the subscription to this view model's lifetime
                    viewModelScope.coroutineContext.job.invokeOnCompletion { d.dispose() }
                }
            })
    }
}
