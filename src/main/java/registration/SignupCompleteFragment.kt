/*
 * Final registration page: it greets the user by the first name in the "registered_profile"
 * argument that IncompleteProfileFragment passes on success. It leaves registration through the
 * host's goBack when the start-watching button or back is pressed, and its back button is hidden.
 */
package registration

import android.os.Bundle
import android.view.View
import app.registration.RegistrationContentFragment
import app.dialog.CallbackFinder
import com.welveza.android.widget.TextView
import com.valralor.android.R
import app.ui.FragmentArgsUtils
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.account.MWAccount

class SignupCompleteFragment : RegistrationContentFragment() {

    /**
     * Empty when there are no arguments, no profile or no first name.
     */
    private fun getRegisteredFirstName(): String {
        var regUserFirstName = ""
        val args: Bundle = FragmentArgsUtils.getArgumentsOrEmpty(this)
        val regProfile: MWAccount? = args.getParcelable("registered_profile")
        if (regProfile != null) {
            regUserFirstName = regProfile.profile?.firstName ?: ""
        }
        return regUserFirstName
    }

    override fun getAnimatedView(): View {
        return rootLayout!!
    }

    override val layoutId: Int
        get() = R.layout.registration_signup_complete

    override val isBackButtonVisible: Boolean
        get() = false

    override fun onLinkClicked() {
    }

    override fun onBackPressed(): Boolean {
        CallbackFinder.findCallback(this, targetFragmentClass).goBack()
        // Returns false after asking the host to go back.
        return false
    }

    override fun onClick(v: View) {
        if (v.id == R.id.complete_startWatching_btn) {
            CallbackFinder.findCallback(this, targetFragmentClass).goBack()
        } else {
            super.onClick(v)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reported in onStart, so each time the page starts, not once per creation.
        MediaApp.requireApp().getAnalytics().trackSignUpScreen(8)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.complete_startWatching_btn)!!.setOnClickListener(this)

        val header = view.findViewById<TextView>(R.id.complete_message_header)!!
        // An empty name still fills the string's placeholder, with nothing.
        header.setFormattedText(R.string.signup_finished, getRegisteredFirstName())
    }
}
