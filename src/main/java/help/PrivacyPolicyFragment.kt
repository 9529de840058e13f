/*
 * Loads the privacy policy from the account broker and moves the result to the main thread. It
 * then renders each section, wrapped in a paragraph tag, into an HtmlTextView, with images fetched
 * through HtmlImageGetter. The subscription is registered with the base class through
 * addDisposable.
 */
package help

import android.os.Bundle
import android.view.View
import app.util2.ErrorLoggingObserver
import app.util2.HtmlImageGetter
import com.valralor.android.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import nz.co.minonia.common.model.PrivacyPolicy
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseScreen
import nz.co.valralor.vod.ui.base.ContentFragment
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * The privacy policy as a settings page: each section of the policy is a paragraph.
 */
class PrivacyPolicyFragment : ContentFragment<BaseScreen>(R.layout.fragment_settings_privacy_policy) {

    override fun getScreenName(): String = getString(R.string.settings_privacy_policy)
    /**
     * The base screen reads these flags: this page opts out of tracking and allows back and swipe.
     */
    override fun isTrackable() = false
    override fun isBackEnabled() = true
    override fun isSwipeable() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = view.findViewById<HtmlTextView>(R.id.privacyPolicy_text)!!
        MediaApp.requireApp().getAccountBroker()!!.getPrivacyPolicy()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorLoggingObserver<PrivacyPolicy>() {
                // Errors fall to ErrorLoggingObserver's own handling, so this page sets no text
                // when loading fails.
                override fun onSuccess(policy: PrivacyPolicy) {
                    // Sections are joined with no separator because each paragraph already breaks
                    // the text; sections A and B become <p>A</p><p>B</p>.
                    text.setHtml(policy.privacyPolicies.joinToString("") { "<p>$it</p>" }, HtmlImageGetter(text))
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
