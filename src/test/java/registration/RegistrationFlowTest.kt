/*
 * Robolectric tests of the registration flow. RegistrationContainerFragment is hosted in a bare
 * FragmentActivity under the splash's container id. Tests find views by id, type into them and
 * click them, and after each click the paused main looper runs for one simulated second so page
 * changes settle. Results are read from the fragment in registration_content, the error text,
 * Host.wentBack and the Gigya session. createAccount registers an account and then logs out, so
 * the login tests start without a session.
 */
package registration

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.picker.YearPickerDialog
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaCallback
import com.gigya.android.sdk.network.GigyaError
import com.valralor.android.R
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.widget.FloatingEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.register
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegistrationFlowTest {

    /** Hosts the registration container where the splash does, and hears it leave. */
    class Host : FragmentActivity(), RegistrationContainerFragment.RegistrationBackListener,
        YearPickerDialog.OnYearSelectedListener {
        /**
         * Becomes true once navigateBack is called through RegistrationBackListener. Tests use it
         * to see that registration was left.
         */
        var wentBack = false

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The root view carries the splash's container id, so the container fragment is placed
            // where it would sit in the splash.
            setContentView(FrameLayout(this).apply { id = R.id.splash_registrationContainer })
            supportFragmentManager.beginTransaction()
                .add(R.id.splash_registrationContainer, RegistrationContainerFragment<ViewModel>()).commit()
        }

        override fun navigateBack() {
            wentBack = true
        }

        /**
         * Host hands a picked year on to the fragment in the container. The cast throws
         * ClassCastException if that fragment does not implement OnYearSelectedListener.
         */
        override fun onYearSelected(tag: String?, yearPicker: YearPickerDialog, year: Int, month: Int) =
            (supportFragmentManager.findFragmentById(R.id.splash_registrationContainer) as YearPickerDialog.OnYearSelectedListener)
                .onYearSelected(tag, yearPicker, year, month)
    }

    /**
     * A new host is built for every test, because JUnit creates a new instance for each one.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Advances the paused main looper by one second and runs the tasks due in that time, including
     * delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Every click idles, so the pages it triggers are in place before the next view lookup.
     */
    private fun click(id: Int) {
        host.findViewById<View>(id)!!.performClick()
        idle()
    }

    /**
     * Typing does not idle; only clicks do.
     */
    private fun type(id: Int, text: String) = host.findViewById<FloatingEditText>(id)!!.setInputText(text)

    /**
     * The page currently shown inside the container's own content area.
     */
    private fun page() = host.supportFragmentManager.findFragmentById(R.id.registration_content)

    private fun error() = host.findViewById<TextView>(R.id.errorMessage)!!.text.toString()

    /**
     * Logging out after registering leaves no session. With registered set to false, the account
     * is the pending one that the incomplete-profile test expects.
     */
    private fun createAccount(email: String, password: String, registered: Boolean) {
        register(email, password, registered)
        idle()
        Gigya.getInstance<MWAccount>().logout(null)
    }

    @Test
    fun signUpFromTheWalkthroughEndsOnTheCompletePageThenLeaves() {
        click(R.id.walkthrough_signup)
        type(R.id.signup_email_input, "ana@example.com")
        type(R.id.signup_password_input, "secret123")
        type(R.id.signup_firstName_input, "Ana")
        type(R.id.signup_lastName_input, "Reed")
        click(R.id.signup_gender_female)
        click(R.id.signup_birthYear_input)
        val picker = host.supportFragmentManager.findFragmentByTag("year_picker") as YearPickerDialog
        val years = picker.requireView().findViewById<ListView>(R.id.yearPicker)!!
        // Clicks the sixth row of the year list, with position and id both 5. The view is taken
        // from the adapter because no row is laid out on screen.
        years.performItemClick(years.adapter.getView(5, null, years), 5, 5)
        idle()
        // The checkbox is set directly rather than clicked, so nothing is idled here.
        host.findViewById<CheckBox>(R.id.signup_terms_checkbox)!!.isChecked = true
        click(R.id.signup_button)

        assertTrue(page() is SignupCompleteFragment)
        // The header greets the user by the first name typed above.
        assertEquals("Welcome aboard Ana", host.findViewById<TextView>(R.id.complete_message_header)!!.text.toString())
        assertTrue(Gigya.getInstance<MWAccount>().session.isValid)
        click(R.id.complete_startWatching_btn)
        assertTrue(host.wentBack)
    }

    @Test
    fun aWrongPasswordShowsTheInvalidLoginMessageAndTheRightOneSignsIn() {
        createAccount("bo@example.com", "rightpass1", true)
        click(R.id.walkthrough_login)
        click(R.id.login_email_input)
        type(R.id.login_email_input, "bo@example.com")
        type(R.id.login_password_input, "wrongpass1")
        click(R.id.login_button)

        assertEquals(host.getString(R.string.error_invalid_login), error())
        assertTrue(!host.wentBack)
        // the expanded form stays open with its fields marked
        assertTrue(host.findViewById<FloatingEditText>(R.id.login_email_input)!!.hasError())
        // Both fields are typed again before the second attempt.
        type(R.id.login_email_input, "bo@example.com")
        type(R.id.login_password_input, "rightpass1")
        click(R.id.login_button)
        assertTrue(host.wentBack)
    }

    @Test
    fun forgotPasswordChecksTheEmailThenConfirmsTheResetAndReturnsToLogin() {
        createAccount("cy@example.com", "rightpass1", true)
        click(R.id.walkthrough_login)
        click(R.id.login_password_reset_alternative)
        // An address whose domain has no dot must be refused with the format error, and the page
        // must not change.
        type(R.id.forgot_reset_email_input, "cy@example")
        click(R.id.forgot_reset_button)
        assertEquals(host.getString(R.string.error_email_format), error())
        assertTrue(page() is ForgotPasswordFragment)

        type(R.id.forgot_reset_email_input, "cy@example.com")
        click(R.id.forgot_reset_button)
        assertTrue(page() is PasswordResetFragment)
        click(R.id.passwordReset_toLogin_button)
        assertTrue(page() is LoginFragment)
    }

    @Test
    fun aPendingAccountGoesToTheIncompleteProfileWhichCompletesIt() {
        createAccount("di@example.com", "rightpass1", false)
        click(R.id.walkthrough_login)
        type(R.id.login_email_input, "di@example.com")
        type(R.id.login_password_input, "rightpass1")
        click(R.id.login_button)

        assertTrue(page() is IncompleteProfileFragment)
        // The incomplete profile hides the email field, since the account already has one.
        assertEquals(View.GONE, host.findViewById<View>(R.id.signup_email_input)!!.visibility)
        type(R.id.signup_firstName_input, "Di")
        type(R.id.signup_lastName_input, "Lo")
        click(R.id.signup_gender_male)
        // On this page the birth year is typed rather than picked from the dialog.
        type(R.id.signup_birthYear_input, "1990")
        host.findViewById<CheckBox>(R.id.signup_terms_checkbox)!!.isChecked = true
        // Cleared here so that the saved account can be checked for it at the end.
        host.findViewById<CheckBox>(R.id.signup_newsletter_checkbox)!!.isChecked = false
        click(R.id.signup_button)
        assertTrue(page() is SignupCompleteFragment)
        assertTrue(Gigya.getInstance<MWAccount>().session.isValid)
        var account: MWAccount? = null
        // The callback stores the account. idle() lets it run, and account!! fails the test if it
        // never ran or onError was called.
        Gigya.getInstance<MWAccount>().getAccount(object : GigyaCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) { account = obj }
            override fun onError(error: GigyaError?) = Unit
        })
        idle()
        assertFalse(account!!.hasSubscribedNewsletter)
    }
}
