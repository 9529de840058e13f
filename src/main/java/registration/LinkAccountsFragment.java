/*
 * Collects the password for an account's existing login and links the two through the account
 * broker. The account is read from the fragment arguments, either as a parcelable profile or as a
 * serialized value parsed with Gson. The link button is enabled only while the password field has
 * text. The button and the keyboard action both lead to linkAccounts, which shows the spinner,
 * sends the existing login ID, password and registration token, and hides the spinner again
 * through doFinally. Between onStart and onStop, a keyboard-height listener resizes a spacer using
 * the keyboard height and the button's position.
 */
package registration;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.google.gson.Gson;
import com.valralor.android.R;

import nz.co.valralor.vod.MediaApp;
import nz.co.valralor.vod.models.account.MWAccount;
import nz.co.valralor.vod.ui.widget.FloatingEditText;

import app.dialog.CallbackFinder;
import app.registration.AuthEvents;
import app.registration.RegistrationContentFragment;
import app.rx.mainthread.MainThreadScheduler;
import app.ui.FragmentArgsUtils;
import app.ui.widget.TextWatcherAdapter;
import app.ui.KeyboardUtils;
import app.ui2.DisplayUtils;
import app.ui2.ViewUtils;

import logging.Logger;

import errors.GigyaErrorCode;
import errors.GigyaException;

public class LinkAccountsFragment extends RegistrationContentFragment implements View.OnFocusChangeListener {
    /**
     * Set once in onViewCreated, and stays null when the arguments carry neither expected key.
     */
    private MWAccount account;

    private FloatingEditText passwordInput;
    private Button linkButton;
    private View scrollSpacer;
    private View headerSpacer;
    private ScrollView scrollView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Kept as a field so the same watcher instance is registered on the password input.
     */
    private final TextWatcher textWatcher = new TextWatcherAdapter() {

        @Override
        public void afterTextChanged(Editable s) {
            LinkAccountsFragment.this.updateLinkButton();
        }
    };

    private void updateLinkButton() {
        linkButton.setEnabled(!passwordInput.getInputText().isEmpty());
    }

    private void navigateBack() {
        CallbackFinder.findCallback(this, AuthEvents.class).hideSpinner();
    }

    /**
     * The spacer height is the keyboard height minus the distance from the button to the bottom of
     * the display, e.g. a 1920 display with the button at y 1500 and an 800 keyboard gives 800 -
     * 420 = 380.
     */
    private void adjustScrollSpacer(boolean keyboardShown, int keyboardHeight) {
        // The listener can fire before the views are bound, so both are checked before measuring.
        if (scrollSpacer != null && linkButton != null) {

            Point displaySize = DisplayUtils.getDisplaySize(getActivity().getWindowManager().getDefaultDisplay(), false);
            int linkButtonYPos = ViewUtils.getLocationInWindow(linkButton).y;

            ViewGroup.LayoutParams scrollParams = scrollSpacer.getLayoutParams();
            int height = displaySize.y - linkButtonYPos;

            scrollParams.height = keyboardHeight - height;
            scrollSpacer.requestLayout();
        }
    }

    @Override
    protected View getAnimatedView() {
        return scrollView;
    }

    /**
     * An invalid-login error is kept out of the base class's decision and always reported as not
     * to be shown; every other error is left to the base.
     */
    @Override
    protected boolean shouldShowError(Throwable t) {
        if (t instanceof GigyaException && ((GigyaException) t).getErrorCode() == GigyaErrorCode.GIGYA_INVALID_LOGIN) {
            return false;
        }
        return super.shouldShowError(t);
    }

    /**
     * Also reached by clicking the alternative-login text, which opens the forgot-password page.
     */
    @Override
    protected void onLinkClicked() {
        hideKeyboard();
        CallbackFinder.findCallback(this, AuthEvents.class).showPage("forgotPassword");
    }

    @Override
    public int getLayoutId() {
        return R.layout.registration_link_accounts;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linkAccount_button) {
            linkAccounts();
        } else if (view.getId() == R.id.linkAccount_password_reset_alternative) {
            onLinkClicked();
        } else {
            super.onClick(view);
        }
    }

    private boolean onPasswordImeDone(EditText editText) {
        linkAccounts();
        return true;
    }

    private boolean onPasswordImeAction(EditText editText) {
        linkAccounts();
        return true;
    }

    /**
     * The keyboard is hidden on every attempt, but the request is only sent when the button is
     * enabled, so a done action with an empty password does nothing more.
     */
    private void linkAccounts() {
        hideKeyboard();

        if (linkButton.isEnabled()) {
            // A stale error is removed without animation before the new request.
            if (isErrorShown()) {
                hideError(false);
            }

            // showSpinner is matched by hideSpinner in navigateBack, which is passed
            // into the chain below.
            CallbackFinder.findCallback(this, AuthEvents.class).showSpinner();
            MediaApp
                .requireApp()
                .getAccountBroker()
                .linkAccount(account.getExistingLoginID(), passwordInput.getInputText(), account.getRegToken())
                .observeOn(MainThreadScheduler.mainThread())
                .doFinally(this::navigateBack)
                .subscribe(createEmailObserver(false));
        }
    }

    /**
     * Only gaining focus hides the error; losing focus leaves it showing.
     */
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) {
            hideError(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(LinkAccountsFragment.class.getSimpleName(), "***** onStart *****");

        // The returned listener is stored so onStop can remove the same instance from the content
        // view's tree observer.
        layoutListener = KeyboardUtils.INSTANCE.addKeyboardHeightListener(getActivity().findViewById(android.R.id.content), this::adjustScrollSpacer);
    }

    @Override
    public void onStop() {
        Logger.log(LinkAccountsFragment.class.getSimpleName(), "***** onStop *****");

        // Removing it here pairs with the registration in onStart, so the spacer is not resized
        // while the fragment is stopped.
        getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parcelable profile is checked first, so it wins when both keys are present.
        if (FragmentArgsUtils.getArgumentsOrEmpty(this).containsKey("registered_profile")) {
            account = FragmentArgsUtils.getArgumentsOrEmpty(this).getParcelable("registered_profile");
        } else if (FragmentArgsUtils.getArgumentsOrEmpty(this).containsKey("gigya_account_info_data")) {
            // The serialized value is turned into a string and parsed as JSON into the account
            // model.
            account = new Gson().fromJson(FragmentArgsUtils.ensureArguments(this, true).getSerializable("gigya_account_info_data").toString(), MWAccount.class);
        }

        scrollView = view.findViewById(R.id.linkAccount_container);
        scrollSpacer = view.findViewById(R.id.linkAccount_scrollview_spacer);
        headerSpacer = view.findViewById(R.id.linkAccount_scrollview_header_spacer);

        passwordInput = view.findViewById(R.id.linkAccount_password_input);

        TextView alternativeMethodOfLogin = view.findViewById(R.id.linkAccount_password_reset_alternative);
        alternativeMethodOfLogin.setOnClickListener(this);

        linkButton = view.findViewById(R.id.linkAccount_button);
        linkButton.setOnClickListener(this);

        // Sets the initial enabled state before any text has been typed.
        updateLinkButton();

        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextWatcher(textWatcher);
        passwordInput.setOnImeDoneActionListener(this::onPasswordImeDone);

        // The keyboard shows a done action for the password field.
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnImeDoneActionListener(this::onPasswordImeAction);

        MediaApp.requireApp().getAnalytics().trackSignUpScreen(6);
    }

    @Override
    protected void showErrorMessage(GigyaErrorCode errorCode) {
        passwordInput.setInError(true);
        super.showErrorMessage(errorCode);
    }

    @Override
    protected void handleGigyaError(GigyaException gigyaException) {
        // In the case of link accounts we want to show a different error from the default
        if (gigyaException.hasErrorCode(GigyaErrorCode.GIGYA_INVALID_LOGIN)) {
            // The invalid-login code is swapped for the link-accounts variant; any other code is
            // shown unchanged.
            showErrorMessage(GigyaErrorCode.GIGYA_INVALID_LOGIN_LINK_ACCOUNTS);
        } else {
            showErrorMessage(gigyaException.getErrorCode());
        }
    }
}
