/*
 * Shows one of three settings screens, chosen by the "settingsType" intent extra, in the
 * secondLevel container. The screen is placed only when the activity is first created. Pressing
 * back finishes the whole activity rather than returning to an earlier screen. When the account is
 * deactivated, the app logs out and restarts at the splash screen in a fresh task.
 */
package nz.co.valralor.vod.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.valralor.android.R;

import help.PrivacyPolicyFragment;
import app.help.ProfileUpdateFragment;
import app.help.SettingsHelpFragment;

import nz.co.valralor.vod.ui.base.ContentFragment;
import nz.co.valralor.vod.ui.base.ToolbarActivity;
import nz.co.valralor.vod.ui.splash.SplashActivity;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import nz.co.valralor.vod.MediaApp;

/**
 * Simple Activity used as a container for second level Settings view
 */
public class SecondLevelSettingsActivity extends ToolbarActivity {

    /**
     * Each call replaces the container's content and adds an unnamed back-stack entry;
     * onBackPressed finishes the activity, so the back key never pops that entry.
     */
    private void showFragment(final ContentFragment contentFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.secondLevel_container, contentFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * The account was deactivated from the profile page: signs out and restarts at the splash.
     */
    public void onAccountDeactivated() {
        // onErrorComplete turns a failed logout into completion, so the restart runs whether or
        // not logout succeeded.
        MediaApp.requireApp().getAccountBroker().logout()
                .onErrorComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    startActivity(new Intent(this, SplashActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                });
    }

    public enum SettingsType {
        Help, PrivacyPolicy, EditProfile
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the shown fragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            // The extra must be present, because a null value makes the switch throw
            // NullPointerException.
            final SettingsType settingsType = (SettingsType) getIntent().getSerializableExtra("settingsType");
            switch (settingsType) {
                case Help:
                    showFragment(new SettingsHelpFragment());
                    break;
                case PrivacyPolicy:
                    showFragment(new PrivacyPolicyFragment());
                    break;
                case EditProfile:
                    showFragment(new ProfileUpdateFragment());
                    break;
            }
        }
    }
}
