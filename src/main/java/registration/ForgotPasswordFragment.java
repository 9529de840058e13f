/*
 * Shows an email field and a reset button for requesting a password reset. The button is enabled
 * only while the field has text, and the keyboard's done action clicks it when it is enabled. A
 * click checks the address locally, then asks the account broker for a reset and observes the
 * result on the main thread. Success opens the "passwordReset" page, failures go through
 * handleError, and the spinner shown before the request is hidden by doFinally whatever the
 * outcome.
 */
package registration;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.EditText;
import com.valralor.android.R;

import nz.co.valralor.vod.MediaApp;
import nz.co.valralor.vod.models.account.MWAccount;
import nz.co.valralor.vod.ui.widget.FloatingEditText;

import app.dialog.CallbackFinder;
import app.registration.AuthEvents;
import app.registration.RegistrationContentFragment;
import app.rx.mainthread.MainThreadScheduler;
import app.ui.widget.TextWatcherAdapter;
import app.util2.ErrorLoggingObserver;

import errors.GigyaErrorCode;
import errors.ValidationError;

public class ForgotPasswordFragment extends RegistrationContentFragment {

    Button resetButton;
    View container;
    FloatingEditText emailInput;

    /**
     * Runs from doFinally, so it fires after completion, after an error, or on disposal of the
     * subscription.
     */
    private void navigateBack() {
        CallbackFinder.findCallback(this, AuthEvents.class).hideSpinner();
    }

    /**
     * Any focus change, gained or lost, hides an error that is showing, with animation.
     */
    private void onEmailFocusChange(View view, boolean hasFocus) {
        if (isErrorShown()) {
            hideError(true);
        }
    }

    /**
     * Returns true even when the button is disabled, so the done action is consumed either way.
     */
    private boolean onEmailImeDone(EditText editText) {
        if (resetButton.isEnabled()) {
            resetButton.callOnClick();
        }
        return true;
    }

    @Override
    protected void hideError(boolean animated) {
        // The field's error styling is cleared whenever the error is hidden, animated or not. Only
        // showErrorMessage sets it.
        emailInput.setInError(false);
        super.hideError(animated);
    }

    @Override
    protected View getAnimatedView() {
        return container;
    }

    @Override
    protected void onLinkClicked() {
        // NO-OP
    }

    @Override
    public int getLayoutId() {
        return R.layout.registration_forgot_password;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forgot_reset_button) {
            // Clears any earlier error without animation before the new attempt.
            hideError(false);
            hideKeyboard();

            // A malformed address is rejected locally. It never reaches the reset call and never
            // shows the spinner.
            if (!MWAccount.Companion.isValidEmail(emailInput.getInputText())) {
                handleError(false, new ValidationError(GigyaErrorCode.VALIDATION_INCORRECT_EMAIL_FORMAT));
            } else {
                // showSpinner is matched by hideSpinner in navigateBack, which is
                // passed into the chain below.
                CallbackFinder.findCallback(this, AuthEvents.class).showSpinner();
                MediaApp
                    .requireApp()
                    .getAccountBroker()
                    .requestPasswordReset(emailInput.getInputText())
                    .observeOn(MainThreadScheduler.mainThread())
                    .doFinally(this::navigateBack)
                    .subscribe(new ErrorLoggingObserver<Void>() {
                        @Override
                        public void onComplete() {
                            CallbackFinder
                                .findCallback(ForgotPasswordFragment.this, AuthEvents.class)
                                .showPage("passwordReset", null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // handleError returns false when it did not deal with the error, and
                            // only then does the observer's own error handling run.
                            if (!ForgotPasswordFragment.this.handleError(ForgotPasswordFragment.this.isFacebookRegistration(), e)) {
                                super.onError(e);
                            }
                        }
                    });
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-evaluated here in case the field already holds text when the fragment starts.
        resetButton.setEnabled(!emailInput.getInputText().isEmpty());
        MediaApp.requireApp().getAnalytics().trackSignUpScreen(9);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.forgot_reset_container);

        resetButton = view.findViewById(R.id.forgot_reset_button);
        resetButton.setOnClickListener(this);

        emailInput = view.findViewById(R.id.forgot_reset_email_input);
        emailInput.setOnFocusChangeListener(this::onEmailFocusChange);
        // Keeps the button's enabled state in step with the field after every edit.
        emailInput.addTextWatcher(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                resetButton.setEnabled(!emailInput.getInputText().isEmpty());
            }
        });

        emailInput.setOnImeDoneActionListener(this::onEmailImeDone);
    }

    @Override
    protected void showErrorMessage(GigyaErrorCode errorCode) {
        // The field is marked before the base class shows the message. hideError
        // clears the mark again.
        emailInput.setInError(true);
        super.showErrorMessage(errorCode);
    }
}
