package registration

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.RadioButton
import android.widget.TextView
import app.registration.SignupFragment
import app.ui2.hide
import app.ui2.setViewsVisible
import app.ui2.show
import logging.Logger
import com.gigya.android.sdk.account.models.Profile
import com.valralor.android.R
import app.animation.AnimatorCallbacks
import app.dialog.CallbackFinder
import app.ui2.getViewSize
import app.rx.mainthread.MainThreadScheduler
import java.util.HashMap
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.models.account.MWData
import errors.GigyaErrorCode
import errors.ValidationError

/**
 * Used for RegUI signup.
 *
 * Registration using email/password is hidden initially and displayed upon user's interaction
 * with the form along with [showDetailsPage].
 */
open class SignupRegFragment : SignupFragment() {
    /**
     * Flag that keeps track of the showing page.
     */
    private var showingDetails: Boolean = false

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    private var animationListener: AnimatorCallbacks? = null
    private var facebookContainer: View? = null

    companion object

    /**
     * Helper method that sets the app's page to the registration initial page.
     */
    private fun showSignupPage() {
        MediaApp.requireApp().getAnalytics().trackSignUpScreen(3)
    }

    /**
     * Helper method that sets the app's page to the detail form for registration.
     */
    private fun showDetailsPage() {
        MediaApp.requireApp().getAnalytics().trackSignUpScreen(4)
    }

    /**
     * Update the flag which tells whether the details form is shown.
     *
     * @param show  Flag to determine whether details form should be displayed or not.
     */
    private fun setShowingDetails(show: Boolean) {
        // Only the hidden-to-shown transition reports the details page; going back to hidden never
        // calls showSignupPage, so the app's page stays on the details value.
        if (showingDetails != show) {
            if (!showingDetails && show) {
                showDetailsPage()
            }
            showingDetails = show
        }
    }

    /**
     * Pre-configure the animators once animating vals have been determined from measurement.
     * All logic is contained within the listeners which are set on the animator sets.
     */
    private fun prepareAnimations() {
        // The container must already be measured: both sets slide it and the form up by exactly
        // its height, e.g. a 180px container gives translationY -180.
        val facebookH = facebookContainer!!.height

        // Setup animator to show the details form
        showAnimator = AnimatorSet() // { SHOW ANIMATOR
        showAnimator!!.playTogether(
            ObjectAnimator.ofFloat(facebookContainer!!, "translationY", -facebookH.toFloat()),
            ObjectAnimator.ofFloat(emailContainer, "translationY", -facebookH.toFloat()),
            ObjectAnimator.ofFloat(detailsContainer, "alpha", 1f),
            ObjectAnimator.ofFloat(signupButton, "alpha", 1f)
        )
        showAnimator!!.duration = 400

        var listener = AnimatorCallbacks(
            { setViewsVisible(true, detailsContainer) },
            {
                // Once the container is hidden, the form's offset is dropped and a relayout is
                // requested, so its final position comes from layout rather than from translation.
                facebookContainer?.let { it.hide() }
                emailContainer.translationY = 0f
                setShowingDetails(true)
                emailContainer.requestLayout()
            }
        )
        // } SHOW ANIMATOR
        showAnimator!!.addListener(listener)

        // Setup animator to reverse form to default layout configuration
        hideAnimator = AnimatorSet() // { HIDE ANIMATOR
        hideAnimator!!.playTogether(
            ObjectAnimator.ofFloat(facebookContainer!!, "translationY", -facebookH.toFloat(), 0f),
            ObjectAnimator.ofFloat(emailContainer, "translationY", -facebookH.toFloat(), 0f),
            ObjectAnimator.ofFloat(detailsContainer, "alpha", 0f),
            ObjectAnimator.ofFloat(signupButton, "alpha", 0f)
        )

        hideAnimator!!.duration = 400
        // The hide animator also relays its start and end to animationListener, when one is set.
        listener = AnimatorCallbacks(
            {
                facebookContainer?.visibility = View.INVISIBLE
                emailContainer.requestLayout()
                facebookContainer?.show()
                animationListener?.onAnimationStart(it!!)
            },
            {
                setShowingDetails(false)
                setViewsVisible(false, detailsContainer)
                animationListener?.onAnimationEnd(it!!)
            }
        )

        hideAnimator!!.addListener(listener)
        // } HIDE ANIMATOR
    }

    /**
     * On first use, start the Facebook login flow. Otherwise take the first account
     * already being observed.
     */
    private fun signupWithFacebook() {
        hideError(false)
        CallbackFinder.findCallback(this, targetFragmentClass).showSpinner()

        (if (!isFacebookLogin()) {
            setFacebookLogin(true)
            MediaApp.requireApp().getAccountBroker()!!.loginWithFacebook()
        } else {
            MediaApp.requireApp().getAccountBroker()!!.observeAccount().firstOrError()
        }).observeOn(MainThreadScheduler.mainThread())
            .subscribe(createEmailObserver(true))
    }

    /**
     * Method that resets all the form fields and clears highlights and resets the visibility of
     * views.
     */
    private fun resetForm() {
        if (showingDetails) {
            if (isErrorShown) {
                hideError(false)
            }
            hideKeyboard()
            emailField?.inputText = ""
            passwordField?.inputText = ""
            firstNameField?.inputText = ""
            lastNameField?.inputText = ""
            birthYearField?.inputText = ""
            postcodeField?.inputText = ""
            genderGroup?.clearCheck()
            termsCheckBox?.isChecked = false
            newsletterCheckBox?.isChecked = true

            // Reset icon
            nameIcon?.setImageLevel(0)
            hideAnimator?.let {
                // With animationListener set, the reset animation runs in 100 ms instead of the
                // usual 400 ms.
                val duration = if (animationListener != null) 100L else 400L
                it.duration = duration
                it.start()
            } ?: setShowingDetails(false)
        }
    }

    override fun getAnimatedView(): View =
        if (showingDetails) emailContainer else rootLayout!!

    /**
     * Start running show animation if user has not started to interact with the form.
     */
    private fun playShowAnimation() {
        if (!showingDetails) {
            // Before measurement there is no show animator; the keyboard is hidden and details
            // stay off, so a later focus change can try again.
            showAnimator?.start() ?: run {
                hideKeyboard()
                setShowingDetails(false)
            }
        }
    }

    override fun hideError(animated: Boolean) {
        // Field highlights are cleared on every call, whether the error is hidden with or without
        // the animation.
        if (emailField?.hasError() == true) {
            emailField?.setInError(false)
        }
        if (passwordField?.hasError() == true) {
            passwordField!!.setInError(false)
        }
        if (postcodeField?.hasError() == true) {
            postcodeField!!.setInError(false)
        }
        super.hideError(animated)
    }

    /**
     * Open login, popping back to the walkthrough afterwards.
     */
    override fun onLinkClicked() {
        val bundle = Bundle()
        // Login is told to pop back to the walkthrough rather than to this screen.
        bundle.putString("pop_back_to", "walkthrough")
        CallbackFinder.findCallback(this, targetFragmentClass).showPage("login", bundle)
    }

    override fun getTrackingLabels(): Array<String?> =
        arrayOf(getString(R.string.signup_context_link), getString(R.string.signup_context_link_highlight))

    override val layoutId: Int get() = R.layout.registration_signup

    override fun onBackPressed(): Boolean {
        // Back first collapses the details form and consumes the press; a press during the hide
        // animation cancels it and falls through to the default handling.
        if (showingDetails && !hideAnimator!!.isStarted) {
            // Reset form
            resetForm()
            return false
        }
        if (hideAnimator!!.isStarted) {
            hideAnimator!!.cancel()
        }
        super.onBackPressed()
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.signup_fb_button -> signupWithFacebook()
            R.id.signup_button -> submitSignup()
            else -> super.onClick(v)
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Any focus change in the form triggers the show animation; playShowAnimation ignores it
        // once details are showing.
        playShowAnimation()
        super.onFocusChange(v, hasFocus)
    }

    override fun onResume() {
        super.onResume()
        // After leaving for the Facebook flow, the account stream is observed again so the
        // registration result reaches this fragment.
        if (isFacebookLogin()) {
            observeAccount()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onViewCreated.
        outState.putBoolean("isShowingDetails", showingDetails)
        outState.putBoolean("isFaceBookSignup", isFacebookLogin())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // State is restored before the measurement callbacks run, so they see the restored
            // flags.
            showingDetails = savedInstanceState.getBoolean("isShowingDetails")
            setFacebookLogin(savedInstanceState.getBoolean("isFaceBookSignup"))
        }

        Logger.log(SignupRegFragment::class.java.simpleName, "***** onViewCreated *****")

        facebookContainer = view.findViewById<View>(R.id.signup_facebook_container)
        view.findViewById<View>(R.id.signup_fb_button)!!.setOnClickListener(this)

        // Prepare the animations once the container has been measured
        facebookContainer?.getViewSize { _ -> prepareAnimations() }

        // Hide the form until the details are shown
        detailsContainer.hide()
        detailsContainer.alpha = 0f

        view.findViewById<ViewStub>(R.id.upper_viewstub)!!.run {
            // Set the resource before inflating
            layoutResource = R.layout.viewstub_registration_welcome
            inflate()
        }
        showSignupPage()

        // The signup page needs no further setup; only a restored details state has to rebuild the
        // expanded layout.
        if (!showingDetails) {
            return
        }
        // Restore the details layout once the container has been measured
        facebookContainer?.getViewSize { _ ->
            facebookContainer?.let { it.hide() }
            detailsContainer.show()
            detailsContainer.alpha = 1f
            signupButton.alpha = 1f
            emailContainer.requestLayout()
            updateSubmitEnabled()
        }
    }

    override fun showErrorMessage(errorType: GigyaErrorCode) {
        // Fields are highlighted only while the details form is visible; the general error message
        // is always passed on.
        if (showingDetails) {
            when (errorType) {
                GigyaErrorCode.VALIDATION_INCORRECT_EMAIL_FORMAT ->
                    emailField?.setInError(true)
                GigyaErrorCode.VALIDATION_MIN_PASSWORD_LENGTH ->
                    passwordField?.setInError(true)
                GigyaErrorCode.VALIDATION_POSTCODE_LENGTH ->
                    postcodeField?.setInError(true)
                else -> {
                }
            }
        }
        super.showErrorMessage(errorType)
    }

    /**
     * Observe account to listen for registration response after the Facebook login.
     */
    protected fun observeAccount() {
        MediaApp.requireApp().getAccountBroker()!!.observeAccount()
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(createEmailObserver(true))
    }

    /**
     * Check on all the fields of the form to ensure they are valid.
     *
     * @return Flag to determine the validity of the form fields.
     */
    open fun validateInputs(): Boolean {
        if (!MWAccount.isValidEmail(emailField?.inputText))
            handleError(false, ValidationError(GigyaErrorCode.VALIDATION_INCORRECT_EMAIL_FORMAT))
        else if (!MWAccount.isValidPassword(passwordField?.inputText))
            handleError(false, ValidationError(GigyaErrorCode.VALIDATION_MIN_PASSWORD_LENGTH))
        else if (postcodeField?.isTextEmpty != true &&
            !MWAccount.isValidPostcode(postcodeField?.inputText)
        )
            handleError(false, ValidationError(GigyaErrorCode.VALIDATION_POSTCODE_LENGTH))
        else
            return true
        return false
    }

    /**
     * Validate the form and register a new account from its fields.
     */
    protected fun submitSignup() {
        // Only allow form submission if button is enabled
        if (!signupButton.isEnabled) return

        hideError(false)
        hideKeyboard()
        // Progress is shown before validation runs.
        CallbackFinder.findCallback(this, targetFragmentClass).showSpinner()

        if (!validateInputs()) return

        // With nothing checked the group returns View.NO_ID, the lookup gives null and gender
        // falls back to "u".
        val checkedRadioButton: TextView? =
            view?.findViewById<RadioButton>(genderGroup!!.checkedRadioButtonId)

        val terms = termsCheckBox!!.isChecked

        // Instantiate with default values
        val optIns = HashMap<String, Boolean>()

        // Marketing opt-ins start empty; the newsletter is added only when its box is checked.
        val data = MWData(terms, false, optIns)
        newsletterCheckBox?.run {
            if (isChecked) data.subscribeToNewsletter()
        }

        val profile = Profile().apply {
            firstName = firstNameField?.inputText
            lastName = lastNameField?.inputText
            email = emailField?.inputText
            birthYear = birthYearField?.inputText?.toInt()
            zip = postcodeField?.inputText
            // Only the first letter of the label is sent, lowercased, e.g. "Female" gives "f".
            gender = checkedRadioButton?.text?.toString()?.substring(0, 1)?.lowercase() ?: "u"
        }
        // Create account to hold profile and data
        val account = MWAccount(data, null, null).apply {
            this.profile = profile
        }

        // Kick off request for account registration
        MediaApp.requireApp().getAccountBroker()!!.register(account, passwordField!!.inputText)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(createEmailObserver(false))
    }
}
