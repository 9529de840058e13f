/*
 * Collects only the profile fields an existing account still lacks, then sends the completed
 * account to the account broker. onViewCreated fills tempUserProfile from saved state or
 * arguments, hides the fields the account already has and prefills the rest from its profile.
 * Tapping the signup button runs submitProfile, which copies the form back into tempUserProfile
 * and subscribes the update with the observer from createEmailObserver. Success opens
 * "signupComplete", an existing login identifier opens "linkAccount", and other errors go to the
 * parent's handling.
 */
package registration

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.RadioButton
import app.registration.SignupFragment
import app.braze.BrazeManager
import app.braze.BrazeMapper
import app.dialog.CallbackFinder
import com.gigya.android.sdk.account.models.Profile
import com.valralor.android.R
import io.reactivex.rxjava3.disposables.Disposable
import errors.GigyaErrorCode
import errors.GigyaException
import logging.Logger
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.models.account.MWData
import app.rx.mainthread.MainThreadScheduler
import app.util2.ErrorLoggingObserver
import app.ui2.setVisible
import com.google.gson.Gson

class IncompleteProfileFragment : SignupFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tempUserProfile: MWAccount

    private fun submitProfile() {
        // While the signup button is disabled this sends nothing and shows no spinner.
        if (signupButton.isEnabled) {
            if (isErrorShown) {
                hideError(false)
            }
            hideKeyboard()

            // doFinally below hides this spinner again, and handleError also hides it on failure.
            CallbackFinder.findCallback(this, targetFragmentClass).showSpinner()

            // Both containers are created when missing, so the let blocks below always run and no
            // form input is dropped.
            if (tempUserProfile.data == null) {
                tempUserProfile.data = MWData()
            }
            if (tempUserProfile.profile == null) {
                tempUserProfile.profile = Profile()
            }

            val profile = tempUserProfile.profile
            profile?.let {
                // Every field is read back, visible or not; hidden fields were prefilled from this
                // same profile in onViewCreated when it existed.
                it.email = emailField?.inputText
                it.firstName = firstNameField?.inputText
                it.lastName = lastNameField?.inputText

                // With nothing checked the group reports View.NO_ID, findViewById returns null for
                // it, and gender is left untouched.
                val maleRadioButton = view?.findViewById<View>(genderGroup!!.checkedRadioButtonId) as? RadioButton

                // The checked button's label text becomes the gender, "u" when the text is null,
                // and it is stored only while that button is visible.
                var genderShort = "u"
                if (maleRadioButton != null) {
                    genderShort = maleRadioButton.text?.toString() ?: "u"
                }

                if (maleRadioButton != null && maleRadioButton.visibility == View.VISIBLE) {
                    it.gender = genderShort
                }

                val birthYear = birthYearField?.inputText
                // The entered text must be a whole number: toInt throws NumberFormatException on
                // anything else, including empty text.
                it.birthYear = birthYear?.toInt()
                it.zip = postcodeField?.inputText
            }

            tempUserProfile.data?.let {
                if (newsletterCheckBox?.isChecked == true) {
                    it.subscribeToNewsletter()
                }
                // Third-party sharing is always sent as false; terms follow the checkbox, false
                // when it is absent.
                it.thirdPartyShare = false
                it.terms = termsCheckBox?.isChecked ?: false
            }

            // Results arrive on the main thread because the observer updates views and navigates;
            // doFinally hides the spinner after success, error or disposal.
            MediaApp.requireApp().getAccountBroker()!!.updateAccount(tempUserProfile)
                .observeOn(MainThreadScheduler.mainThread())
                .doFinally {
                    CallbackFinder.findCallback(this, targetFragmentClass).hideSpinner()
                }
                .subscribe(createEmailObserver(isFacebookRegistration()))
        }
    }

    override fun createEmailObserver(isFacebookRegistration: Boolean): ErrorLoggingObserver<MWAccount> {
        return object : ErrorLoggingObserver<MWAccount>(activity) {
            override fun onSubscribe(d: Disposable) {
                this@IncompleteProfileFragment.addDisposable(d)
            }

            override fun onSuccess(result: MWAccount) {
                val args = Bundle()
                val registrationType = if (isFacebookRegistration) "facebook" else "email"
                args.putString("registration_type", registrationType)

                // For Facebook sign-up the server's account replaces tempUserProfile and its
                // sessionInfo becomes the Gigya session, so the next page gets server data; email
                // sign-up passes the locally built tempUserProfile.
                if (isFacebookRegistration) {
                    tempUserProfile.verified = true
                    tempUserProfile = result
                    MediaApp.requireApp().getGigya()!!.setSession(result.sessionInfo!!)
                    args.putParcelable("registered_profile", tempUserProfile)
                } else {
                    args.putParcelable("registered_profile", tempUserProfile)
                }
                CallbackFinder.findCallback(this@IncompleteProfileFragment, targetFragmentClass).showPage("signupComplete", args)

                MediaApp.requireApp().getAnalytics().trackRegistrationComplete(isFacebookRegistration)

                // Braze gets the user token as external ID first, then attributes and the signup
                // event built from the server result.
                BrazeManager.setExternalUserId(result.userInfo.userToken)
                BrazeManager.setUserProfile(BrazeMapper.toBasicAttributes(result))
                BrazeManager.trackSignup(result.userInfo.userToken, BrazeMapper.toBasicAttributes(result))
                MediaApp.requireApp().getPreferenceStore().refresh()
            }

            override fun onError(e: Throwable) {
                // When handleError returns false, ErrorLoggingObserver's default onError runs.
                if (!handleError(isFacebookRegistration, e)) {
                    super.onError(e)
                }
            }
        }
    }

    /**
     * Returns whether the error was handled here or by the parent. An existing login identifier
     * opens "linkAccount" with the current tempUserProfile; any other error first clears session
     * state for Facebook sign-up.
     */
    override fun handleError(isFacebookRegistration: Boolean, e: Throwable): Boolean {
        CallbackFinder.findCallback(this, targetFragmentClass).hideSpinner()
        val errorFound: Boolean

        if (e is GigyaException && e.errorCode == GigyaErrorCode.GIGYA_LOGIN_IDENTIFIER_EXISTS) {
            val args = Bundle()
            val registrationType = if (isFacebookRegistration) "facebook" else "email"
            args.putString("registration_type", registrationType)
            args.putParcelable("registered_profile", tempUserProfile)
            CallbackFinder.findCallback(this, targetFragmentClass).showPage("linkAccount", args)
            errorFound = true
        } else {
            if (isFacebookRegistration) {
                clearSessionState()
            }
            errorFound = super.handleError(isFacebookRegistration, e)
        }

        return errorFound
    }

    override val layoutId: Int
        get() = R.layout.registration_incomplete_profile

    override fun getAnimatedView(): View? {
        return emailContainer
    }

    override fun onClick(v: View) {
        if (v.id == R.id.signup_button) {
            submitProfile()
        } else {
            super.onClick(v)
        }
    }

    override fun onDetach() {
        Logger.debug(IncompleteProfileFragment::class.java.simpleName, "***** onDetach *****")
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read first in onViewCreated, so a recreated fragment resumes with this account instead
        // of the arguments.
        outState.putParcelable("incomplete_user_profile", tempUserProfile)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(IncompleteProfileFragment::class.java.simpleName, "***** onViewCreated *****")

        // Lookup order: saved state, the argument as a Parcelable, the same key as a Serializable
        // whose toString Gson parses, then an empty MWAccount.
        tempUserProfile = savedInstanceState?.getParcelable<MWAccount>("incomplete_user_profile")
            ?: (arguments?.getParcelable<MWAccount>("gigya_account_info_data")
                ?: arguments?.getSerializable("gigya_account_info_data")?.let { Gson().fromJson(it.toString(), MWAccount::class.java) }
                ?: MWAccount())

        val upperContainerStub = view.findViewById<ViewStub>(R.id.registration_upper_viewstub)!!
        upperContainerStub.layoutResource = R.layout.viewstub_registration_more_details
        upperContainerStub.inflate()

        // Each field shows only when the account lacks that value: an account with email and birth
        // year but no postcode shows only the postcode of those three. Terms show unless
        // acceptedTermsAndConditions is true.
        emailField?.let { it.setVisible(!tempUserProfile.hasEmailAddress) }
        passwordField?.setVisible(false)
        nameContainer?.setVisible(tempUserProfile.name.isNullOrEmpty())
        genderContainer?.setVisible(!tempUserProfile.hasGender)
        birthYearField?.setVisible(!tempUserProfile.hasBirthYear)
        postcodeField?.setVisible(!tempUserProfile.hasPostcode)
        termsCheckBox?.setVisible(tempUserProfile.data?.acceptedTermsAndConditions?.not() ?: true)
        newsletterCheckBox?.setVisible(!tempUserProfile.hasSubscribedNewsletter)

        val profile = tempUserProfile.profile
        profile?.let {
            emailField?.inputText = it.email
            firstNameField?.inputText = it.firstName
            lastNameField?.inputText = it.lastName
            birthYearField?.inputText = it.birthYear?.toString() ?: ""
            postcodeField?.inputText = it.zip ?: ""
        }

        var radioButton: RadioButton? = null
        // Only "f" and "m" preselect a button; any other code leaves all unchecked.
        if (tempUserProfile.hasGender) {
            when (tempUserProfile.genderShort) {
                "f" -> radioButton = view.findViewById(R.id.signup_gender_female)
                "m" -> radioButton = view.findViewById(R.id.signup_gender_male)
            }
            radioButton?.isChecked = true
        }

        // Reset first, so the box is checked only when the stored flag is true.
        termsCheckBox?.isChecked = false
        tempUserProfile.data?.acceptedTermsAndConditions?.let {
            termsCheckBox?.isChecked = it
        }

        signupButton.alpha = 1f
        emailContainer.requestLayout()

        updateSubmitEnabled()

        MediaApp.requireApp().getAnalytics().trackSignUpScreen(7)
    }

    override fun showErrorMessage(errorType: GigyaErrorCode) {
        // Every error type marks the email field before the parent shows the message.
        emailField?.setInError(true)
        super.showErrorMessage(errorType)
    }

    override fun onLinkClicked() {
    }

}
