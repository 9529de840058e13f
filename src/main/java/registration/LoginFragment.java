/*
 * Runs the email and Facebook login screen. It starts collapsed, showing only the Facebook section
 * and an email field, and expands into an email-and-password form when the email field is tapped.
 * Once the Facebook container has been measured, buildAnimations creates a show set and a hide set
 * that slide both containers by that height and fade the password field, divider and login button,
 * and their start and end handlers keep formVisible, view visibility and screen tracking in step.
 * The reset-password link fades in and out with the keyboard and on errors, through two animators
 * that cancel each other. Login, Facebook login and link clicks show a spinner or a page through
 * the AuthEvents callback found by CallbackFinder.
 */
package registration;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.EditText;
import com.welveza.android.widget.TextView;
import com.valralor.android.R;

import app.animation.AnimatorCallbacks;

import errors.GigyaErrorCode;

import app.dialog.CallbackFinder;

import kotlin.Unit;

import logging.Logger;

import nz.co.valralor.vod.MediaApp;
import nz.co.valralor.vod.ui.widget.FloatingEditText;

import app.registration.AuthEvents;
import app.registration.RegistrationContentFragment;

import app.ui.widget.TextWatcherAdapter;

import app.ui.KeyboardUtils;
import app.ui2.ViewUtils;

public class LoginFragment extends RegistrationContentFragment implements View.OnFocusChangeListener {

    private View facebookContainer;
    private View emailContainer;
    private FloatingEditText emailInput;
    private FloatingEditText passwordInput;
    private View passwordDivider;
    private Button loginButton;
    private TextView resetPasswordLink;
    private Button facebookButton;
    /**
     * True only from the end of the show set until the hide set ends or hideForm resets it
     * directly; back handling, errors, tracking and getAnimatedView branch on it.
     */
    private boolean formVisible = false;
    /**
     * Set in onStart and removed from the content view's tree observer in onStop, so it is active
     * only while the fragment is started.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Both sets stay null until buildAnimations runs after the Facebook container is measured,
     * which is why showForm and hideForm check for null.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    /**
     * At most one of these is non-null at a time, because each fade method cancels and clears the
     * other before creating its own.
     */
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    /**
     * Optional callbacks passed to showForm and hideForm, forwarded from the start and end
     * handlers of the matching set.
     */
    private AnimatorCallbacks showListener;
    private AnimatorCallbacks hideListener;
    /**
     * Re-evaluates the login button after every edit of either field.
     */
    private TextWatcher textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonEnabled();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.registration_login;
    }

    @Override
    public boolean onBackPressed() {
        // formVisible only becomes true at the end of the show set, which buildAnimations creates
        // together with the hide set, so hideAnimatorSet is set here; a back press while the hide
        // set is already running falls through instead of restarting it.
        if (formVisible && !hideAnimatorSet.isStarted()) {
            hideForm(null);
        } else {
            // Back pressed while collapsing cancels the hide set and leaves through the parent;
            // hideAnimatorSet can still be null here if the animations were never built.
            if (hideAnimatorSet != null && hideAnimatorSet.isStarted()) {
                hideAnimatorSet.cancel();
            }

            super.onBackPressed();
        }

        // Returns false on every path.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_email_input) {
            // Tapping the collapsed email field expands the form, and when the show set ends the
            // email field takes focus and the keyboard opens.
            showForm(new AnimatorCallbacks(
                    animator -> ignoreFocusAnimationStart(animator),
                    animator -> focusEmailInput(animator),
                    animator -> ignoreFocusAnimationCancel(animator),
                    animator -> ignoreFocusAnimationRepeat(animator)
            ));
        } else if (v.getId() == R.id.login_fb_button) {
            loginWithFacebook();
        } else if (v.getId() == R.id.login_button) {
            submitLogin();
        } else if (v.getId() == R.id.login_password_reset_alternative) {
            onLinkClicked();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        textWatcher = null;
        keyboardListener = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus clears the error state on both fields, through the hideError
        // override.
        if (hasFocus) {
            hideError(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log(LoginFragment.class.getSimpleName(), "***** onStart *****");

        // The returned listener is kept so that onStop can remove it.
        keyboardListener = KeyboardUtils.INSTANCE.addKeyboardHeightListener(getActivity().findViewById(android.R.id.content),
                (open, height) -> onKeyboardVisibilityChanged(open, height));

        // The welcome-back layout takes precedence over the form state when choosing which screen
        // code to track.
        if (isWelcomeBackLayout()) {
            MediaApp.requireApp().getAnalytics().trackSignUpScreen(11);
        } else if (formVisible) {
            MediaApp.requireApp().getAnalytics().trackSignUpScreen(5);
        } else {
            MediaApp.requireApp().getAnalytics().trackSignUpScreen(2);
        }
    }

    @Override
    public void onStop() {
        Logger.log(LoginFragment.class.getSimpleName(), "***** onStop *****");
        getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts collapsed: the password field, divider and login button are hidden
        // at alpha 0 so the show set can fade them to 1, and the reset-link animators are cleared
        // so the next fade starts afresh.
        formVisible = false;
        facebookContainer = view.findViewById(R.id.login_facebook_container);
        emailContainer = view.findViewById(R.id.login_email_container);
        facebookButton = view.findViewById(R.id.login_fb_button);
        facebookButton.setOnClickListener(this);
        emailInput = view.findViewById(R.id.login_email_input);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput = view.findViewById(R.id.login_password_input);
        passwordDivider = view.findViewById(R.id.login_password_divider);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loginButton = view.findViewById(R.id.login_button);
        passwordInput.setVisibility(View.GONE);
        passwordInput.setAlpha(0);
        passwordDivider.setVisibility(View.GONE);
        passwordDivider.setAlpha(0);
        resetPasswordLink = view.findViewById(R.id.login_password_reset_alternative);
        resetPasswordLink.setOnClickListener(this);
        fadeInAnimator = null;
        fadeOutAnimator = null;
        loginButton.setAlpha(0);
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        // Sets the initial button state, which is disabled while either field is empty.
        updateLoginButtonEnabled();

        ViewStub upperStub = view.findViewById(R.id.upper_viewstub);
        // The upper section comes from one of two stub layouts chosen by the
        // use_welcome_back_layout argument, and only the welcome layout gets its text set here.
        upperStub.setLayoutResource(isWelcomeBackLayout()
                ? R.layout.viewstub_registration_exisitingid
                : R.layout.viewstub_registration_welcome);
        upperStub.inflate();

        if (!isWelcomeBackLayout()) {
            TextView welcomeText = view.findViewById(R.id.welcome_text);
            welcomeText.setText(getString(R.string.login_welcome_msg));
        }

        // Animations are built in the size callback because they use the Facebook container's
        // height, which is zero until the view has been laid out.
        ViewUtils.getViewSize(facebookContainer, this::onFormPointTapped);

        emailInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        emailInput.addTextWatcher(textWatcher);
        passwordInput.addTextWatcher(textWatcher);
        // The keyboard's Done action on the password field submits the form, subject to the same
        // enabled check as the button.
        passwordInput.setOnImeDoneActionListener(new EditText.ImeDoneListener() {
            @Override
            public boolean onImeDone(EditText editText) {
                submitLogin();
                return true;
            }
        });

        // Set last; showForm removes this listener while the form is open and hideForm restores
        // it.
        emailInput.setOnClickListener(this);
    }

    @Override
    protected void showErrorMessage(GigyaErrorCode error) {
        // Field markers and the reset link appear only on the expanded form, while the parent
        // shows the message in either state.
        if (formVisible) {
            emailInput.setInError(true);
            passwordInput.setInError(true);
            fadeInResetLink();
        }

        super.showErrorMessage(error);
    }

    @Override
    protected void hideError(boolean animated) {
        // Hiding the error clears the field error markers first.
        emailInput.setInError(false);
        passwordInput.setInError(false);
        super.hideError(animated);
    }

    @Override
    protected void onRequestFailed() {
        // Clears both fields of the expanded form, which stays open so that the error that follows
        // marks them. This does nothing when the form is collapsed.
        if (formVisible) {
            emailInput.setInputText("");
            passwordInput.setInputText("");

            if (emailInput.hasError()) {
                emailInput.setInError(false);
            }

            if (passwordInput.hasError()) {
                passwordInput.setInError(false);
            }
        }
    }

    @Override
    protected void loginWithFacebook() {
        // Clears any error without animation, then shows the spinner before handing over to the
        // parent's Facebook login.
        hideError(false);
        CallbackFinder.findCallback(this, AuthEvents.class).showSpinner();
        super.loginWithFacebook();
    }

    @Override
    protected void onLinkClicked() {
        // Before the reset page opens, the fields and error markers of the expanded form are
        // cleared and the keyboard is closed.
        onRequestFailed();
        hideKeyboard();
        CallbackFinder.findCallback(this, AuthEvents.class).showPage("forgotPassword");
    }

    @Override
    protected String[] getTrackingLabels() {
        return new String[] {
                getString(R.string.login_context_link),
                getString(R.string.login_context_link_highlight)
        };
    }

    private void onKeyboardVisibilityChanged(boolean open, int height) {
        // A positive keyboard height fades the reset link in, and a height of zero or less fades
        // it out.
        if (height > 0) {
            fadeInResetLink();
        } else {
            fadeOutResetLink();
        }
    }

    /**
     * The measured size is not read here; only the timing matters, because buildAnimations reads
     * the container height itself.
     */
    private Unit onFormPointTapped(Point size) {
        buildAnimations();
        return Unit.INSTANCE;
    }

    /**
     * Runs when the show set ends after an email tap, so focus lands on the field once it has slid
     * into place.
     */
    private Unit focusEmailInput(Animator animator) {
        emailInput.requestFocus();
        ViewUtils.showKeyboard(emailInput, InputMethodManager.SHOW_IMPLICIT);
        return Unit.INSTANCE;
    }

    /**
     * AnimatorCallbacks takes functions that return kotlin Unit, so every handler, the no-op ones
     * included, returns Unit.INSTANCE.
     */
    private static Unit ignoreFocusAnimationCancel(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreFocusAnimationRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    /**
     * Makes the login button visible so that its alpha animation can be seen.
     */
    private Unit showLoginButton(Animator animator) {
        loginButton.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private Unit resetLoginButtonAlpha(Animator animator) {
        loginButton.setAlpha(1);
        return Unit.INSTANCE;
    }

    private static Unit ignoreLoginButtonFadeInCancel(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreLoginButtonFadeInRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    /**
     * Start handler of the show set: reveals the password field and divider, which are still at
     * alpha 0 on the first run, before they fade in, then forwards to showListener.
     */
    private Unit onHideAnimationStart(Animator animator) {
        ViewUtils.setViewsVisible(true, passwordInput, passwordDivider);

        if (showListener != null) {
            showListener.onAnimationStart(animator);
        }

        return Unit.INSTANCE;
    }

    private Unit onHideAnimationEnd(Animator animator) {
        // End handler of the show set: it marks the form open, tracks it unless the welcome-back
        // layout is shown, hides the Facebook container that has slid away, and resets the email
        // container's translation to 0.
        formVisible = true;

        if (!isWelcomeBackLayout()) {
            MediaApp.requireApp().getAnalytics().trackSignUpScreen(5);
        }

        if (showListener != null) {
            showListener.onAnimationEnd(animator);
        }

        ViewUtils.setViewsVisible(false, facebookContainer);
        emailContainer.setTranslationY(0);

        return Unit.INSTANCE;
    }

    private static Unit ignoreShowFormCancel(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreShowFormRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreHideFormCancel(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreHideFormRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    private Unit onShowAnimationStart(Animator animator) {
        // Start handler of the hide set: it closes the keyboard and shows the Facebook container
        // again, hidden since the show set ended, so it can slide back in; the reset link fades
        // out.
        hideKeyboard();

        facebookContainer.setVisibility(View.INVISIBLE);
        emailContainer.requestLayout();
        facebookContainer.setVisibility(View.VISIBLE);

        if (hideListener != null) {
            hideListener.onAnimationStart(animator);
        }

        fadeOutResetLink();

        return Unit.INSTANCE;
    }

    private Unit onShowAnimationEnd(Animator animator) {
        // End handler of the hide set: it tracks the collapsed screen unless the welcome-back
        // layout is shown, marks the form closed, and hides the reset link, password field and
        // divider.
        if (!isWelcomeBackLayout()) {
            MediaApp.requireApp().getAnalytics().trackSignUpScreen(2);
        }

        formVisible = false;
        ViewUtils.setViewsVisible(false, resetPasswordLink, passwordInput, passwordDivider);

        if (hideListener != null) {
            hideListener.onAnimationEnd(animator);
        }

        return Unit.INSTANCE;
    }

    private static Unit ignoreLoginButtonFadeOutStart(Animator animator) {
        return Unit.INSTANCE;
    }

    /**
     * Removes the faded-out login button from the layout.
     */
    private Unit hideLoginButton(Animator animator) {
        loginButton.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private static Unit ignoreLoginButtonFadeOutCancel(Animator animator) {
        return Unit.INSTANCE;
    }

    private static Unit ignoreLoginButtonFadeOutRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    // Builds the animations that slide the Facebook section away to reveal the password form, and back again.
    private void buildAnimations() {
        // The slide distance is the Facebook container's height; with a height of 200 px both
        // containers move to -200, so the email section takes the place of the Facebook section.
        int translationY = facebookContainer.getHeight();

        showAnimatorSet = new AnimatorSet();
        ObjectAnimator fbLoginAlphaIn = ObjectAnimator.ofFloat(loginButton, "alpha", 1);
        fbLoginAlphaIn.addListener(new AnimatorCallbacks(
                animator -> showLoginButton(animator),
                animator -> resetLoginButtonAlpha(animator),
                animator -> ignoreLoginButtonFadeInCancel(animator),
                animator -> ignoreLoginButtonFadeInRepeat(animator)
        ));

        // Show set: both containers slide up while the password field, divider and login button
        // fade to full alpha over 400 ms.
        showAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(facebookContainer, "translationY", -translationY),
                ObjectAnimator.ofFloat(emailContainer, "translationY", -translationY),
                ObjectAnimator.ofFloat(passwordInput, "alpha", 1),
                ObjectAnimator.ofFloat(passwordDivider, "alpha", 1),
                fbLoginAlphaIn
        );
        showAnimatorSet.setDuration(400);
        showAnimatorSet.addListener(new AnimatorCallbacks(
                animator -> onHideAnimationStart(animator),
                animator -> onHideAnimationEnd(animator),
                animator -> ignoreShowFormCancel(animator),
                animator -> ignoreShowFormRepeat(animator)
        ));

        hideAnimatorSet = new AnimatorSet();
        ObjectAnimator loginButtonAlphaOut = ObjectAnimator.ofFloat(loginButton, "alpha", 0);
        loginButtonAlphaOut.addListener(new AnimatorCallbacks(
                animator -> ignoreLoginButtonFadeOutStart(animator),
                animator -> hideLoginButton(animator),
                animator -> ignoreLoginButtonFadeOutCancel(animator),
                animator -> ignoreLoginButtonFadeOutRepeat(animator)
        ));

        // The containers get -translationY as an explicit start value because the show set's end
        // resets the email container to 0, so animating from its current value would not move it.
        hideAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(facebookContainer, "translationY", -translationY, 0),
                ObjectAnimator.ofFloat(emailContainer, "translationY", -translationY, 0),
                ObjectAnimator.ofFloat(passwordInput, "alpha", 0),
                ObjectAnimator.ofFloat(passwordDivider, "alpha", 0),
                loginButtonAlphaOut
        );
        // Default duration only; hideForm sets the duration again before each start.
        hideAnimatorSet.setDuration(400);
        hideAnimatorSet.addListener(new AnimatorCallbacks(
                animator -> onShowAnimationStart(animator),
                animator -> onShowAnimationEnd(animator),
                animator -> ignoreHideFormCancel(animator),
                animator -> ignoreHideFormRepeat(animator)
        ));
    }

    private static Unit ignoreResetLinkFadeInEnd(Animator animator) {
        return Unit.INSTANCE;
    }

    private Unit showResetLinkStart(Animator animator) {
        ViewUtils.setViewsVisible(true, resetPasswordLink);
        return Unit.INSTANCE;
    }

    private static Unit ignoreResetLinkFadeInRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    private Unit resetLinkFadedIn(Animator animator) {
        resetPasswordLink.setAlpha(1);
        return Unit.INSTANCE;
    }

    private static Unit ignoreResetLinkFadeOutStart(Animator animator) {
        return Unit.INSTANCE;
    }

    private Unit hideResetLinkStart(Animator animator) {
        ViewUtils.setViewsVisible(false, resetPasswordLink);
        return Unit.INSTANCE;
    }

    private static Unit ignoreResetLinkFadeOutRepeat(Animator animator) {
        return Unit.INSTANCE;
    }

    private Unit resetLinkFadedOut(Animator animator) {
        resetPasswordLink.setAlpha(0);
        ViewUtils.setViewsVisible(false, resetPasswordLink);
        return Unit.INSTANCE;
    }

    private void fadeInResetLink() {
        // Fading in cancels any running fade-out and starts a new fade from alpha 0 only if no
        // fade-in animator exists; a finished fade-in stays set, so later calls do nothing until a
        // fade-out clears it.
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }

        fadeOutAnimator = null;

        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(resetPasswordLink, "alpha", 0, 1);
            fadeInAnimator.addListener(new AnimatorCallbacks(
                    animator -> showResetLinkStart(animator),
                    animator -> ignoreResetLinkFadeInEnd(animator),
                    animator -> resetLinkFadedIn(animator),
                    animator -> ignoreResetLinkFadeInRepeat(animator)
            ));
            fadeInAnimator.start();
        }
    }

    private void fadeOutResetLink() {
        // Mirrors fadeInResetLink: it stops a running fade-in and starts a fade-out from alpha 1
        // unless one already exists.
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.cancel();
        }

        fadeInAnimator = null;

        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(resetPasswordLink, "alpha", 1, 0);
            fadeOutAnimator.addListener(new AnimatorCallbacks(
                    animator -> ignoreResetLinkFadeOutStart(animator),
                    animator -> hideResetLinkStart(animator),
                    animator -> resetLinkFadedOut(animator),
                    animator -> ignoreResetLinkFadeOutRepeat(animator)
            ));
            fadeOutAnimator.start();
        }
    }

    private void hideForm(AnimatorCallbacks callbacks) {
        if (formVisible) {
            // Restores the tap-to-expand listener that showForm removed.
            emailInput.setOnClickListener(this);

            // Closing the form clears its keyboard, errors, text and field markers before the
            // slide starts.
            hideKeyboard();
            hideError(false);
            emailInput.setInputText("");
            passwordInput.setInputText("");
            emailInput.setInError(false);
            passwordInput.setInError(false);

            this.hideListener = callbacks;

            if (hideAnimatorSet != null) {
                // A caller-supplied callback gets a 100 ms collapse, while back presses, which
                // pass null, get the full 400 ms.
                hideAnimatorSet.setDuration(callbacks != null ? 100 : 400);
                hideAnimatorSet.start();
            } else {
                // Without built animations the state flips at once and the end callback receives a
                // null animator.
                formVisible = false;

                if (callbacks != null) {
                    callbacks.onAnimationEnd(null);
                }
            }
        }
    }

    private void showForm(AnimatorCallbacks callbacks) {
        if (!formVisible) {
            // While expanded, the email field no longer triggers showForm.
            emailInput.setOnClickListener(null);

            // If the animations have not been built yet, no animation starts and the form stays
            // collapsed.
            if (showAnimatorSet != null) {
                this.showListener = callbacks;
                showAnimatorSet.start();
            }
        }
    }

    private void updateLoginButtonEnabled() {
        // Enabled only when both fields are non-empty: an email of "a@b" with an empty password
        // leaves the button disabled.
        boolean textEntered = !emailInput.getInputText().isEmpty() && !passwordInput.getInputText().isEmpty();
        loginButton.setEnabled(textEntered);
    }

    private boolean isWelcomeBackLayout() {
        Bundle arguments = getArguments();
        // True only when the argument is present and set to true; missing arguments mean the
        // standard welcome layout.
        return arguments != null && arguments.containsKey("use_welcome_back_layout")
                && arguments.getBoolean("use_welcome_back_layout", false);
    }

    private static Unit ignoreFocusAnimationStart(Animator animator) {
        return Unit.INSTANCE;
    }

    @Override
    protected View getAnimatedView() {
        // The expanded form animates only the email container; otherwise the whole root layout is
        // animated.
        if (formVisible) {
            return emailContainer;
        }

        return rootLayout;
    }

    protected void submitLogin() {
        // The enabled check also guards the keyboard Done path, so nothing is sent unless both
        // fields hold text.
        if (loginButton.isEnabled()) {
            hideError(false);
            hideKeyboard();
            CallbackFinder.findCallback(this, AuthEvents.class).showSpinner();
            submitLogin(emailInput.getInputText(), passwordInput.getInputText());
        }
    }

}
