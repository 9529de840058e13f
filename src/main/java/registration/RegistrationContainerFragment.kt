/*
 * Hosts the registration pages in R.id.registration_content and serves as the callback they find
 * through CallbackFinder for switching pages, the spinner, the extra message, the terms link and
 * going back. showPage builds the page for a tag with createPage, replaces the current one and
 * records the change on the back stack under that tag. Back presses and year-picker results go to
 * whichever RegistrationContentFragment is in the container. A first creation opens "walkthrough".
 */
package registration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import app.registration.AuthEvents
import app.registration.RegistrationContentFragment
import app.dialog.CallbackFinder
import com.airbnb.lottie.LottieAnimationView
import com.welveza.android.widget.TextView
import com.valralor.android.R
import app.ui2.applyWindowInsets
import app.ui2.setEdgeToEdge
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseFragment
import app.picker.YearPickerDialog
import app.util2.DeepLinkUtils

open class RegistrationContainerFragment<T: ViewModel> : BaseFragment<T>(R.layout.fragment_registration_container),
    AuthEvents, YearPickerDialog.OnYearSelectedListener {

    /**
     * Both are set in onViewCreated; until then the spinner and message calls do nothing.
     */
    private var spinnerView: LottieAnimationView? = null
    private var extraMessageView: TextView? = null

    interface RegistrationBackListener {
        fun navigateBack()
    }

    /**
     * Unknown tags, "walkthrough" among them, give WalkthroughRegFragment; "login" and
     * "signUpExistingLogin" both give LoginFragment. Arguments are attached only when non-null.
     */
    private fun createPage(page: String, beArgs: Bundle?): Fragment {
        val pageFragment: Fragment = when (page) {
            "profileIncomplete" -> IncompleteProfileFragment()
            "signupComplete" -> SignupCompleteFragment()
            "signup" -> SignupRegFragment()
            "signUpExistingLogin" -> LoginFragment()
            "login" -> LoginFragment()
            "passwordReset" -> PasswordResetFragment()
            "forgotPassword" -> ForgotPasswordFragment()
            "linkAccount" -> LinkAccountsFragment()
            else -> WalkthroughRegFragment()
        }
        if (beArgs != null) {
            pageFragment.setArguments(beArgs)
        }
        return pageFragment
    }

    override fun showPage(pageTag: String, args: Bundle?) {
        // Every call resets the flag: it is true only when args carry "pop_back_to".
        DeepLinkUtils.setForceOffline(args != null && args.containsKey("pop_back_to"))

        if (args != null && args.containsKey("pop_back_to")) {
            // Flags 0 pop the entries above the named one and keep it: a stack walkthrough,
            // signup, linkAccount with "pop_back_to" = "signup" leaves walkthrough, signup before
            // the new page is added.
            parentFragmentManager.popBackStack(args.getString("pop_back_to"), 0)
        }

        val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, 0, 0, 0)

        val pageFragment: Fragment =
            createPage(pageTag, args)
        // The tag is both the fragment tag and the back-stack name that "pop_back_to" refers to.
        transaction.replace(R.id.registration_content, pageFragment, pageTag).addToBackStack(pageTag).commit()
    }

    override fun showPage(pageTag: String) {
        showPage(pageTag, null)
    }

    /**
     * Null when the container is empty or holds another fragment type.
     */
    private fun getCurrentPage(): RegistrationContentFragment? {
        return parentFragmentManager.findFragmentById(R.id.registration_content) as? RegistrationContentFragment
    }

    override fun setExtraMessage(
        msg: String?,
        linkMsg: String?,
        linkClickedCallbacks: ClickableSpan
    ) {
        // A null msg clears the text; link styling is added only when linkMsg is given.
        extraMessageView?.text = msg ?: ""
        if (linkMsg != null) {
            extraMessageView?.setLinkText(linkMsg, linkClickedCallbacks, true)
            extraMessageView?.setStyledText(
                linkMsg,
                R.style.Text_Registration_Light_Bold,
                true
            )
        }
    }

    fun onBackPressed(): Boolean {
        // Always reports the press as consumed, whatever the page does with it.
        getCurrentPage()?.onBackPressed()
        return true
    }

    override fun goBack() {
        val callback = CallbackFinder.findCallback(
            this,
            RegistrationBackListener::class.java
        )
        // Nothing happens when no RegistrationBackListener is found.
        callback?.navigateBack()
    }

    override fun showSpinner() {
        // Progress restarts from 0 each time the spinner is shown.
        spinnerView?.progress = 0f
        spinnerView?.visibility = View.VISIBLE
    }

    override fun hideSpinner() {
        spinnerView?.visibility = View.GONE
    }

    /***
     * Open the Terms && Conditions page
     */
    override fun openTermsPage() {
        // Nothing opens when there is no session state or appParams.
        val termsUrl = MediaApp.requireApp().getSessionState()?.appParams
        termsUrl?.let {
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl.termsUrl))
            startActivity(browse)
        }
    }

    override fun onYearSelected(
        year: String?,
        picker: YearPickerDialog,
        gcmGroup: Int,
        requestCode: Int
    ): Boolean {
        // False when the current page does not listen for years.
        return (getCurrentPage() as? YearPickerDialog.OnYearSelectedListener)?.onYearSelected(year, picker, gcmGroup, requestCode) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the restored back stack already holds the
        // pages.
        if (savedInstanceState == null) {
            showPage("walkthrough")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.findViewById<View>(R.id.registration_content_container)!!
        requireActivity().setEdgeToEdge(true)
        container.applyWindowInsets()
        resources.getDimensionPixelSize(R.dimen.registration_content_height)
        resources.getDimensionPixelSize(R.dimen.registration_content_min_height)
        extraMessageView = view.findViewById<View>(R.id.registration_extra_msg) as TextView
        spinnerView = view.findViewById(R.id.registration_spinner)
    }

}
