/*
 * On every resume, an activity whose isSubscribeEnabled is true subscribes to the app config
 * stream on the main thread. Each AppParams either covers the screen with the region notice, or
 * removes that notice and, when an update is due, opens the update dialog. The resume subscription
 * is held in whileResumed and ends on pause, while everything passed to addDisposable lasts until
 * destroy. Subclasses fill in seekTo and may override the spinner, update-declined, dialog-button
 * and error hooks, which do nothing here.
 */
package nz.co.valralor.vod.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valralor.android.R;

import app.util2.ErrorLoggingObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import nz.co.minonia.common.model.AppParams;
import nz.co.valralor.vod.MediaApp;
import picker.PickerDialog;

/**
 * Base of the app's activities: while resumed it follows the app's config and applies its gates
 * (app blocked in this region, app version too old), and it owns the activity's subscriptions.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Tag of the region notice fragment. Both showRegionUnavailable and the config observer look
     * it up, so only one notice exists and it can be found again to remove it.
     */
    private static final String REGION_UNAVAILABLE_TAG = "appNotAvailableOnRegion";

    /**
     * Lasts until onDestroy; the config observer also adds its subscription here on each resume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The config subscription of the current resume, ended on pause. */
    private final CompositeDisposable whileResumed = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Whether this activity follows the app's config while resumed.
     */
    protected boolean isSubscribeEnabled() {
        // Read on every onResume, so an override that returns false keeps that activity off the
        // config stream and out of its gates.
        return true;
    }

    /**
     * A new observer is built on each resume, and it runs on the main thread because onResume
     * applies observeOn before subscribing.
     */
    protected ErrorLoggingObserver<AppParams> appParamsObserver() {
        return new ErrorLoggingObserver<AppParams>(this) {
            @Override
            public void onSubscribe(final Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(final AppParams result) {
                // Boolean.TRUE.equals treats a null access flag like false, so a missing value
                // also shows the region notice and skips the version check.
                if (!Boolean.TRUE.equals(result.getAppAccessGranted())) {
                    showRegionUnavailable();
                    return;
                }
                // Access is granted, so a notice left from an earlier emission is taken down
                // before the version check.
                Fragment regionFragment = getSupportFragmentManager().findFragmentByTag(REGION_UNAVAILABLE_TAG);
                if (regionFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(regionFragment).commitAllowingStateLoss();
                }
                // Any status other than NO_UPDATE opens the update dialog, and it does so on each
                // such emission.
                if (result.getAppVersionStatus(BaseActivity.this) != AppParams.AppVersionStatus.NO_UPDATE) {
                    checkAppVersion(result);
                }
            }
        };
    }

    protected void showSpinner() {
    }

    protected void hideSpinner() {
    }

    /**
     * Covers the screen with the notice that the app is not available in this region.
     */
    protected void showRegionUnavailable() {
        // Looking up the tag first keeps repeated denied emissions from stacking notices.
        // commitAllowingStateLoss lets the commit go through even after the activity's state was
        // saved.
        if (getSupportFragmentManager().findFragmentByTag(REGION_UNAVAILABLE_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RegionUnavailableFragment(), REGION_UNAVAILABLE_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Asks for an update: a mandatory one leaves only the way to the store, an optional one can be
     * declined.
     */
    protected void checkAppVersion(AppParams appParams) {
        // Only MANDATORY_UPDATE counts as mandatory; any other status that reaches here is treated
        // as optional and uses the recommended message.
        boolean mandatory = appParams.getAppVersionStatus(this) == AppParams.AppVersionStatus.MANDATORY_UPDATE;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.update_title)
                .setMessage(mandatory ? appParams.getMinUpdateMsg() : appParams.getRecommendedUpdateMsg())
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, (dialog, which) -> openUpdate(appParams));
        // setCancelable(false) blocks back presses and outside taps, so without this button the
        // update button is the only way to close the dialog.
        if (!mandatory) {
            builder.setNegativeButton(R.string.update_later, (dialog, which) -> onUpdateDeclined());
        }
        builder.show();
    }

    private void openUpdate(AppParams appParams) {
        // With no update URL no store page opens, but the activity finishes either way.
        if (appParams.getUpdateUrl() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appParams.getUpdateUrl())));
        }
        finish();
    }

    protected void onUpdateDeclined() {
    }

    /**
     * Each subclass gives this its own meaning: ToolbarActivity sets the content's top inset, and
     * VideoPlayerActivity posts a seek.
     */
    public abstract void seekTo(int position);

    /**
     * A button of a PickerDialog shown by this activity was pressed.
     */
    public void onDialogButton(String tag, PickerDialog dialog, int which) {
    }

    public void onErrorMessage(String message) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a screen that comes back to the front re-reads the config and
        // applies the gates again.
        if (isSubscribeEnabled()) {
            MediaApp.requireApp().getAppConfigRepository().observeAppParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(whileResumed::add)
                    .subscribe(appParamsObserver());
        }
    }

    @Override
    protected void onPause() {
        // Clearing disposes this resume's subscription before the pause, so the next onResume does
        // not add a second one alongside it.
        whileResumed.clear();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends every subscription handed to addDisposable.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * The notice shown while the app is not available in the user's region.
     */
    public static class RegionUnavailableFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // android.R.id.content itself.
            return inflater.inflate(R.layout.fragment_region_unavailable, container, false);
        }
    }
}
