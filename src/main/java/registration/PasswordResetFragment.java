/*
 * Shows the password-reset page. Both back and the to-login button open the login page with a
 * pop_back_to argument of walkthrough. It tracks its screen on start, animates the whole root
 * layout, hides the back button and ignores the inherited link click.
 */
package registration;

import android.os.Bundle;
import android.view.View;

import com.valralor.android.R;

import app.dialog.CallbackFinder;

import nz.co.valralor.vod.MediaApp;

import app.registration.AuthEvents;
import app.registration.RegistrationContentFragment;

public class PasswordResetFragment extends RegistrationContentFragment {

    @Override
    public int getLayoutId() {
        return R.layout.registration_password_reset;
    }

    @Override
    public boolean onBackPressed() {
        // Back does the same as the to-login button, opening the login page with pop_back_to set
        // to walkthrough, then returns false.
        Bundle args = new Bundle();
        args.putString("pop_back_to", "walkthrough");
        CallbackFinder.findCallback(this, AuthEvents.class).showPage("login", args);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.passwordReset_toLogin_button) {
            Bundle args = new Bundle();
            args.putString("pop_back_to", "walkthrough");
            CallbackFinder.findCallback(this, AuthEvents.class).showPage("login", args);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        MediaApp.requireApp().getAnalytics().trackSignUpScreen(10);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.passwordReset_toLogin_button).setOnClickListener(this);
    }

    @Override
    protected View getAnimatedView() {
        return rootLayout;
    }

    /**
     * The inherited link-click hook does nothing on this page.
     */
    @Override
    protected void onLinkClicked() {
        /* do nothing */
    }

    @Override
    protected boolean isBackButtonVisible() {
        return false;
    }

}
