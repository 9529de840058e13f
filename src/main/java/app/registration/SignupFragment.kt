/*
 * Base fragment for a signup form: onViewCreated binds the email, password, name, birth-year,
 * postcode, gender and checkbox views and registers the fragment as their focus, click and check
 * listener. Edits and selections feed updateSubmitEnabled, which turns the signup button on only
 * when every visible required input is filled. Name and gender icons change image level to show
 * focus, content and errors. Birth year is set from a YearPickerDialog opened by clicking the
 * field. Between onStart and onStop, a keyboard-height listener resizes a spacer under the form so
 * the button can scroll above the keyboard, merging changes that arrive within 50 ms.
 */
package app.registration

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import app.dialog.CallbackFinder
import app.picker.YearPickerDialog
import app.ui.KeyboardHeightListener
import app.ui.KeyboardUtils
import app.ui.widget.DrawableTouchHandler
import app.ui.widget.TextWatcherAdapter
import app.ui2.getDisplaySize
import app.ui2.getLocationInWindow
import com.welveza.android.widget.Button
import com.valralor.android.R
import logging.Logger
import nz.co.valralor.vod.ui.widget.FloatingEditText
import registration.SignupRegFragment

/**
 * Implements the listener interfaces itself so one instance handles every field. Subclass layouts
 * must contain each id looked up in onViewCreated, because a missing view fails the `as` casts or
 * the `!!` there.
 */
abstract class SignupFragment : RegistrationContentFragment(), View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, YearPickerDialog.OnYearSelectedListener {

    // Layout
    protected lateinit var emailContainer: View
    protected lateinit var detailsContainer: View
    /**
     * Looked up without a cast, so it can be null after onViewCreated, but updateSubmitEnabled
     * dereferences it (and genderContainer) with !!, so the layout must provide both.
     */
    protected var nameContainer: View? = null
        private set
    protected var genderContainer: View? = null
        private set
    @JvmField protected var emailField: FloatingEditText? = null
    @JvmField protected var passwordField: FloatingEditText? = null
    @JvmField protected var nameIcon: ImageView? = null
    @JvmField protected var firstNameField: FloatingEditText? = null
    @JvmField protected var lastNameField: FloatingEditText? = null
    private var genderIcon: com.welveza.android.widget.ImageView? = null
    @JvmField protected var birthYearField: FloatingEditText? = null
    @JvmField protected var postcodeField: FloatingEditText? = null
    @JvmField protected var genderGroup: RadioGroup? = null
    @JvmField protected var termsCheckBox: CheckBox? = null
    @JvmField protected var newsletterCheckBox: CheckBox? = null
    protected lateinit var signupButton: Button
    private var scrollSpacer: View? = null


    // Listeners
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last spacer adjustment posted to the view, kept so a newer keyboard change can cancel it
     * before it runs.
     */
    private var pendingLayoutRunnable: Runnable? = null

    /**
     * Shared by the email, password, first-name, last-name and birth-year fields, so any edit
     * there re-evaluates the button; postcode has no such watcher and never affects it.
     */
    private val validationWatcher: TextWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) = updateSubmitEnabled()
    }
    private val drawableTouchHandler: DrawableTouchHandler = DrawableTouchHandler(object : DrawableTouchHandler.NoOpTouchCallback() {
        override fun onRightClicked(v: View) {
            // A tap on the terms checkbox's right drawable goes to openTermsPage on the callback
            // found for targetFragmentClass.
            CallbackFinder.findCallback(this@SignupFragment, targetFragmentClass).openTermsPage()
        }
    })

    // --- Field Validation ------------------------------
    private fun updateNameIcon(firstNameHasFocus: Boolean, lastNameHasFocus: Boolean) {
        // Level 2 wins if either name field has an error; otherwise level 1 if either is focused
        // or non-empty, else 0. Example: first name focused and empty, last name empty, no errors
        // gives 1.
        nameIcon!!.setImageLevel(
                if (firstNameField!!.hasError() || lastNameField!!.hasError()) 2 else if (firstNameHasFocus || !firstNameField!!.isTextEmpty() || lastNameHasFocus || !lastNameField!!.isTextEmpty()) 1 else 0
        )
    }

    /**
     * Disables the button if any visible requirement is unmet: empty email, password, either name
     * or birth year, no gender chosen, or terms unchecked. Hidden views are skipped, so hiding a
     * field removes it from the check; postcode and newsletter are never checked.
     */
    protected fun updateSubmitEnabled() {
        signupButton.isEnabled = !((emailField!!.visibility == View.VISIBLE && emailField!!.inputText.length == 0
                || passwordField!!.visibility == View.VISIBLE && passwordField!!.inputText.length == 0
                || nameContainer!!.visibility == View.VISIBLE && (firstNameField!!.inputText.length == 0 || lastNameField!!.inputText.length == 0)
                || genderContainer!!.visibility == View.VISIBLE && genderGroup!!.checkedRadioButtonId == View.NO_ID
                || birthYearField!!.visibility == View.VISIBLE && birthYearField!!.inputText.length == 0)
                || termsCheckBox!!.visibility == View.VISIBLE && !termsCheckBox!!.isChecked)
    }
    // --- Field Validation ------------------------------

    override fun onYearSelected(requestKey: String?, dialog: YearPickerDialog, id: Int, year: Int): Boolean {
        // Stored as plain decimal text, the form onClick parses back with toInt when the picker is
        // reopened.
        birthYearField?.inputText = year.toString()
        dialog.dismiss()
        return true
    }

    // --- OnCheckChangeListeners ------------------------------
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the terms checkbox is registered for this callback, so toggling it clears a shown
        // error and re-evaluates the button.
        if (isErrorShown) hideError(true)
        updateSubmitEnabled()
    }

    // --- Listeners --------------------------------------------------
    override fun onClick(v: View) {
        when (v.id) {
            R.id.signup_birthYear_input -> {
                val builder = YearPickerDialog.Builder()
                        .positiveButtonText(getString(R.string.dialog_ok))
                        .defaultYear(if (birthYearField!!.inputText.length == 0) -1 else birthYearField!!.inputText.toInt())
                builder.show(parentFragmentManager, "year_picker")
            }
            else -> {
                // Other clicks, including the signup button, which also has this fragment as its
                // click listener, go to the parent class handler.
                super.onClick(v)
            }
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Gaining focus on any of the six registered fields hides an error; losing focus leaves
        // it.
        if (hasFocus) hideError(true)
        when (v.id) {
            R.id.signup_firstName_input -> {
                // The other name field's focus is read directly, with false if that field isn't
                // bound.
                updateNameIcon(hasFocus, lastNameField?.hasFocus( ) ?: false)
            }
            R.id.signup_lastName_input -> {
                updateNameIcon(firstNameField?.hasFocus( ) ?: false, hasFocus)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.log(SignupRegFragment::class.java.simpleName, "***** onStart *****")
        // Registered on the activity's content view; with no activity or no content view,
        // globalLayoutListener stays null.
        globalLayoutListener = activity?.findViewById<View>(android.R.id.content)?.let {
            KeyboardUtils.addKeyboardHeightListener(
                it,
                object : KeyboardHeightListener {
                    override fun onKeyboardHeightChanged(keyboardShowing: Boolean, keyboardHeight: Int) {
                        val view1 = view
                        if (view1 != null) {
                            // Removing the previous runnable merges height changes that arrive
                            // within 50 ms into one adjustment using the latest height.
                            if (null != pendingLayoutRunnable) {
                                view1.removeCallbacks(pendingLayoutRunnable)
                            }
                            val runnable = Runnable {
                                adjustScrollSpacer(keyboardHeight)
                            }
                            view1.postDelayed(runnable, 50)
                            pendingLayoutRunnable = runnable
                        } else {
                            // With no fragment view there is nothing to post to, so the spacer is
                            // adjusted at once.
                            adjustScrollSpacer(keyboardHeight)
                        }
                    }
                }
            )
        }
    }

    override fun onStop() {
        Logger.log(SignupRegFragment::class.java.simpleName, "***** onStop *****")
        // Removes the listener stored in onStart from the same content view's observer; the `!!`
        // throws if onStart stored none.
        requireActivity().findViewById<View>(android.R.id.content)!!.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener!!)
        super.onStop()
    }

    private fun adjustScrollSpacer(keyboardHeight: Int) {
        val signupButtonScreenPos = signupButton.getLocationInWindow()
        val screenSize = requireActivity().getDisplaySize(false)
        val windowFrameScreenPos = requireActivity().window.decorView.getLocationInWindow()
        val spacer = scrollSpacer
        if (spacer != null) {
            val params = spacer.layoutParams
            if (params != null) {
                // The keyboard height minus the distance from the button's top to the display
                // bottom, corrected by the decor view's window offset. Example: keyboard 800,
                // display height 2000, button y 1500, frame y 0 gives 800 - (2000 - 1500 + 0) =
                // 300.
                val desiredScrollSpace = keyboardHeight - (screenSize.y - signupButtonScreenPos.y + windowFrameScreenPos.y)
                params.height = desiredScrollSpace
            }
            spacer.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emailContainer = view.findViewById<View>(R.id.signup_email_container)!!
        detailsContainer = view.findViewById<View>(R.id.signup_detailsLayout)!!
        nameContainer = view.findViewById(R.id.signup_name_container)
        genderContainer = view.findViewById(R.id.signup_gender_container)
        genderIcon = view.findViewById<View>(R.id.signup_icon_gender) as com.welveza.android.widget.ImageView
        scrollSpacer = view.findViewById(R.id.signup_scrollview_spacer)
        emailField = view.findViewById<View>(R.id.signup_email_input) as FloatingEditText
        emailField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        passwordField = view.findViewById<View>(R.id.signup_password_input) as FloatingEditText
        passwordField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        nameIcon = view.findViewById<View>(R.id.signup_name_icon) as ImageView
        firstNameField = view.findViewById<View>(R.id.signup_firstName_input) as FloatingEditText
        firstNameField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        lastNameField = view.findViewById<View>(R.id.signup_lastName_input) as FloatingEditText
        lastNameField?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        birthYearField = view.findViewById<View>(R.id.signup_birthYear_input) as FloatingEditText
        birthYearField?.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Numeric input, but editing is then disabled, so values come from the year picker opened
        // in onClick.
        birthYearField?.setInputType(InputType.TYPE_CLASS_NUMBER)
        birthYearField?.disableEditing()
        postcodeField = view.findViewById<View>(R.id.signup_postcode_input) as FloatingEditText
        postcodeField?.setImeOptions(EditorInfo.IME_ACTION_DONE)
        postcodeField?.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Postcode takes up to four numeric characters and ends the IME Next sequence with Done.
        postcodeField?.setMaxLength(4)

        genderGroup = view.findViewById<View>(R.id.signup_gender) as RadioGroup
        signupButton = view.findViewById<View>(R.id.signup_button) as Button

        termsCheckBox = view.findViewById<View>(R.id.signup_terms_checkbox) as CheckBox
        newsletterCheckBox = view.findViewById<View>(R.id.signup_newsletter_checkbox) as CheckBox

        // The extra touch area from padding_extra is set before the handler is attached to the
        // terms checkbox.
        drawableTouchHandler.setExtraTouchArea(resources.getDimensionPixelSize(R.dimen.padding_extra))
        termsCheckBox?.setOnTouchListener(drawableTouchHandler)

        // Starts fully transparent; no code in this class raises alpha again.
        signupButton.alpha = 0f
        signupButton.setOnClickListener(this)
        // Run once after all views are bound so the starting state reflects hidden or prefilled
        // fields; the `!!` lookups inside need those bindings to exist first.
        updateSubmitEnabled()

        emailField?.setOnFocusChangeListener(this)
        passwordField?.setOnFocusChangeListener(this)
        firstNameField?.setOnFocusChangeListener(this)
        lastNameField?.setOnFocusChangeListener(this)
        birthYearField?.setOnFocusChangeListener(this)
        postcodeField?.setOnFocusChangeListener(this)
        birthYearField?.setOnClickListener(this)
        emailField?.addTextWatcher(validationWatcher)
        passwordField?.addTextWatcher(validationWatcher)
        firstNameField?.addTextWatcher(validationWatcher)
        lastNameField?.addTextWatcher(validationWatcher)
        birthYearField?.addTextWatcher(validationWatcher)


        // Runs on every change in either name field, so the icon moves between levels while
        // typing, using the live focus of both fields.
        val updateName: TextWatcher = object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateNameIcon(firstNameField!!.hasFocus(), lastNameField!!.hasFocus())
            }
        }
        firstNameField?.addTextWatcher(updateName)
        lastNameField?.addTextWatcher(updateName)
        // The group goes to the RadioGroup onCheckedChanged overload below, and the terms box to
        // the CompoundButton overload.
        genderGroup?.setOnCheckedChangeListener(this)
        termsCheckBox?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Level 1 once any gender option is checked, 0 when the selection is cleared to NO_ID.
        genderIcon?.setImageLevel( if (checkedId != View.NO_ID) 1 else 0)
        if (isErrorShown) hideError(true)
        updateSubmitEnabled()
    }

}
