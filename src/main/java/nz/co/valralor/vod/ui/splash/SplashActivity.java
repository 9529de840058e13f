/*
 * Runs the launch splash: once the container has a size it plays the animation and loads app
 * params, then shows a region-unavailable state, starts an update check or checks the Gigya
 * session. With a valid session it loads the account and opens MainActivity, carrying deep-link or
 * notification extras when present; otherwise it shows the registration fragment.
 * GlobalKeyHolder's global key is incremented before each asynchronous stage and decremented when
 * that stage finishes. While the activity is stopped, opening MainActivity is queued through
 * isPaused and transitionQueued, and onStart carries it out.
 */
package nz.co.valralor.vod.ui.splash;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.gigya.android.sdk.Gigya;
import com.valralor.android.R;

import java.util.Date;
import java.util.HashMap;

import app.account.AccountBroker;
import app.account.AppConfigRepository;
import app.analytics.AdobeAnalyticsTracker;
import app.picker.YearPickerDialog;
import app.ui2.ViewUtils;
import app.util2.DeepLinkUtils;
import app.util2.ErrorLoggingObserver;
import app.util2.NotificationHelper;

import ads.logging.GlobalKeyHolder;
import logging.Logger;

import kotlin.Unit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import nz.co.valralor.vod.MediaApp;
import nz.co.valralor.vod.models.account.MWAccount;
import nz.co.valralor.vod.ui.MainActivity;
import nz.co.valralor.vod.ui.base.BaseActivity;
import nz.co.minonia.common.model.AppParams;

import registration.RegistrationContainerFragment;

import errors.GigyaErrorCode;
import errors.GigyaException;

public class SplashActivity extends BaseActivity
        implements View.OnClickListener, RegistrationContainerFragment.RegistrationBackListener, YearPickerDialog.OnYearSelectedListener {
    private ConstraintLayout containerLayout;
    private LottieAnimationView animationView;
    private LottieAnimationView spinnerView;
    private View errorView;
    private Handler handler;
    /**
     * Launch time in epoch milliseconds, set again in onCreate; checkSession uses it to keep the
     * animation up for about 2000 ms before registration appears.
     */
    private long startTime;
    /**
     * True between onStop and onStart; while it is true, startDashboard only queues the
     * transition.
     */
    private boolean isPaused = false;
    /**
     * Set when startDashboard ran while the activity was stopped, so onStart opens the dashboard
     * instead of restarting the splash flow.
     */
    private boolean transitionQueued;
    private AppConfigRepository splashRepository = null;
    private AccountBroker accountRepository = null;

    public SplashActivity() {
        startTime = new Date().getTime();
    }

    /**
     * The two flags are distinct bits, so adding them gives the same value as OR-ing them.
     */
    private Intent buildDashboardIntent() {
        return new Intent(SplashActivity.this, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private void checkSession() {
        MediaApp.requireApp().getSessionState();

        if (Gigya.getInstance().getSession() != null && Gigya.getInstance().getSession().isValid()) {
            navigateBack();

        } else {
            hideSpinner();
            // Example: 600 ms after startTime, timeGone is 1400, so registration is posted 1400 ms
            // later while the animation keeps playing. Past 2000 ms, or with the animation
            // stopped, the animation is cancelled and registration is shown at once.
            long timeGone = 2000 - (new Date().getTime() - startTime);
            if (animationView.isAnimating() && timeGone > 0) {
                handler.postDelayed(this::showRegistration, timeGone);

            } else {
                hideAnimation();
                showRegistration();
            }
        }
    }

    /**
     * The increment here is matched by the decrement in doFinally, which runs on success, error or
     * disposal. retry(3) resubscribes after up to three failures, giving at most four attempts.
     */
    private void startSplashTransition() {
        Logger.Forest.debug("Starting Splash Transition");
        final GlobalKeyHolder gkh = GlobalKeyHolder.INSTANCE;
        gkh.getGlobalKey().increment();
        animationView.playAnimation();
        splashRepository.getAppParams()
                .retry(3l)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(gkh.getGlobalKey()::decrement)
                .subscribe(appParamsObserver());
    }

    /**
     * Only a non-empty parse produces the deep-link intent. It copies episode_id and show_id,
     * stores is_search as the string "true", and then copies every original extra as well. An
     * empty parse falls back to the plain dashboard intent.
     */
    private Intent buildDeepLinkIntent() {
        Intent intent;

        HashMap<String, String> intentData = DeepLinkUtils.parseShowIntent(getIntent());
        if (intentData.size() > 0) {
            intent = new Intent(SplashActivity.this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (intentData.containsKey("episode_id")) {
                intent.putExtra("episode_id", intentData.get("episode_id"));
            }
            if (intentData.containsKey("show_id")) {
                intent.putExtra("show_id", intentData.get("show_id"));
            }
            if (intentData.containsKey("is_search")) {
                intent.putExtra("is_search", "true");
            }
            intent.putExtras(getIntent());
        } else {
            intent = buildDashboardIntent();
        }

        return intent;
    }

    @Override
    protected ErrorLoggingObserver<AppParams> appParamsObserver() {
        return new ErrorLoggingObserver<AppParams>(this) {
            @Override
            public void onSuccess(final AppParams result) {
                Logger.Forest.debug("executeSplashAnimationProcess onNext");
                //set the state of the opt-in
                AdobeAnalyticsTracker.Companion.setPrivacyOptIn(result.getAppAccessGranted());
                if (!result.getAppAccessGranted()) {
                    hideSpinner();
                    showRegionUnavailable();
                    Fragment registrationFrag = getSupportFragmentManager().findFragmentByTag(RegistrationContainerFragment.class.getSimpleName());
                    if (registrationFrag != null) {
                        getSupportFragmentManager().beginTransaction().remove(registrationFrag).commit();
                    }
                } else {
                    Fragment appNotAvailableFragment = getSupportFragmentManager().findFragmentByTag("appNotAvailableOnRegion");
                    if (appNotAvailableFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(appNotAvailableFragment).commit();
                    }
                    MediaApp.requireApp().resetState();
                    if (result.getAppVersionStatus(MediaApp.requireApp()) == AppParams.AppVersionStatus.MANDATORY_UPDATE ||
                            result.getAppVersionStatus(MediaApp.requireApp()) == AppParams.AppVersionStatus.OPTIONAL_UPDATE) {
                        hideSpinner();
                        checkAppVersion(result);
                    } else {
                        checkSession();
                    }
                }
            }

            @Override
            public void onError(final Throwable error) {
                Logger.Forest.debug("executeSplashAnimationProcess onError");
                if (!handleError(error)) {
                    super.onError(error);
                }
            }
        };
    }

    /**
     * Both paths report the error as handled. An unauthorised-user GigyaException loads the params
     * again at once; any other error shows the error view, and tapping that view also calls
     * retryLoad.
     */
    private boolean handleError(final Throwable error) {
        hideSpinner();
        if (error instanceof GigyaException && ((GigyaException) error).hasErrorCode(GigyaErrorCode.GIGYA_UNAUTHORISED_USER)) {
            retryLoad();
            return true;
        }
        errorView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void hideSpinner() {
        // onDestroy nulls spinnerView, so this check lets the method run after destruction.
        if (spinnerView != null) {
            spinnerView.setVisibility(View.GONE);
        }
    }

    /**
     * Once an offered update is declined, the normal session check continues.
     */
    @Override
    protected void onUpdateDeclined() {
        super.onUpdateDeclined();
        checkSession();
    }

    /**
     * Only a running animation is cancelled and hidden; an animation that has already finished
     * stays visible.
     */
    private void hideAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isSubscribeEnabled() {
        Logger.Forest.debug("Handled by Splash Process");
        return false;
    }

    /**
     * Runs from doFinally of the account load in navigateBack and balances the increment made
     * there.
     */
    private void hideSpinnerAndLoad() {
        hideSpinner();
        GlobalKeyHolder.INSTANCE.getGlobalKey().decrement();
    }

    /**
     * Invoked once the size of the container layout is known.
     *
     * @param size The current width and height.
     */
    private Unit onSizeReady(Point size) {
        // startSplashTransition takes its own count for the params load; the decrement after it
        // balances the increment made in onStart before waiting for the size.
        startSplashTransition();
        GlobalKeyHolder.INSTANCE.getGlobalKey().decrement();
        return Unit.INSTANCE;
    }

    /**
     * Called only from retryLoad on success, before appParamsObserver handles the same result.
     */
    private void onAppParamsLoaded(final AppParams result) {
        Logger.Forest.debug("executeSplashAnimationProcess getAppParams & SplashAnimation completed");
        hideSpinner();
    }

    /**
     * The error view is hidden as well, so a retry replaces the error with the spinner; unlike
     * hideSpinner, this method has no null check.
     */
    @Override
    protected void showSpinner() {
        spinnerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void onAnimationDone() {
        GlobalKeyHolder.INSTANCE.getGlobalKey().increment();
        startDashboard();
    }

    @Override
    public boolean onYearSelected(String tag, YearPickerDialog dialog, int id, int year) {
        final Fragment registrationFragment = getSupportFragmentManager().findFragmentById(R.id.splash_registrationContainer);
        if (registrationFragment instanceof YearPickerDialog.OnYearSelectedListener) {
            return ((YearPickerDialog.OnYearSelectedListener) registrationFragment).onYearSelected(tag, dialog, id, year);
        }
        return false;
    }

    private void showRegistration() {
        // The tag check keeps the fragment from being added twice. commitAllowingStateLoss lets
        // the delayed handler post commit even after state has been saved, where commit would
        // throw.
        if (getSupportFragmentManager().findFragmentByTag(RegistrationContainerFragment.class.getSimpleName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_registrationContainer, new RegistrationContainerFragment<>(), RegistrationContainerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            hideAnimation();
        }
    }

    @Override
    public void navigateBack() {
        final Fragment registrationFragment = getSupportFragmentManager().findFragmentById(R.id.splash_registrationContainer);
        if (registrationFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(registrationFragment).commit();
        }
        GlobalKeyHolder.INSTANCE.getGlobalKey().increment();
        if (!animationView.isAnimating()) {
            showSpinner();
        }
        accountRepository.getAccount(false)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideSpinnerAndLoad)
                .subscribe(new ErrorLoggingObserver<MWAccount>() {
                    @Override
                    public void onSuccess(final MWAccount result) {

                        Intent activityIntent = getIntent();

                        if (activityIntent.getExtras() != null) {
                            if (activityIntent.getExtras().containsKey("google.message_id")) {
                                Bundle intentData = activityIntent.getExtras();
                                intentData.remove("google.message_id");
                                activityIntent.replaceExtras(intentData);
                                NotificationHelper.handleNotificationIntent(activityIntent);
                            }
                        }
                        onAnimationDone();
                    }

                    @Override
                    public void onError(final Throwable error) {
                        if (!handleError(error)) {
                            super.onError(error);
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Registering the subscription through addDisposable ties the account load
                        // to the activity's disposable handling.
                        addDisposable(d);
                    }
                });
    }

    /**
     * Unlike startSplashTransition, this load is not retried and does not replay the animation; it
     * shows the spinner instead.
     */
    private void retryLoad() {
        showSpinner();
        final GlobalKeyHolder gkh = GlobalKeyHolder.INSTANCE;
        gkh.getGlobalKey().increment();
        splashRepository.getAppParams()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onAppParamsLoaded)
                .doFinally(gkh.getGlobalKey()::decrement)
                .subscribe(appParamsObserver());
    }

    @Override
    public void onBackPressed() {
        // The cast assumes that whatever sits in the registration container is a
        // RegistrationContainerFragment.
        final Fragment registrationFragment = getSupportFragmentManager().findFragmentById(R.id.splash_registrationContainer);
        if (registrationFragment != null) {
            ((RegistrationContainerFragment) registrationFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void onClick(View view) {
        // Only the error view is registered with this listener, in onCreate.
        if (view.getId() == R.id.splash_error) {
            retryLoad();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler(Looper.getMainLooper());
        splashRepository = MediaApp.requireApp().getAppConfigRepository();
        accountRepository = MediaApp.requireApp().getAccountBroker();
        containerLayout = findViewById(R.id.splash_container);
        animationView = findViewById(R.id.splash_anim);
        spinnerView = findViewById(R.id.splash_spinner);
        errorView = findViewById(R.id.splash_error);
        errorView.setOnClickListener(this);

        if (savedInstanceState == null) {
            Logger.Forest.debug("New Splash Screen");
        } else {
            Logger.Forest.debug("Resuming Splash Screen");
        }
        // Setting startTime again here makes the 2000 ms window count from view creation rather
        // than from construction.
        startTime = new Date().getTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners drops any end listener added by startDashboard, so it cannot open
        // MainActivity after destruction.
        animationView.removeAllAnimatorListeners();
        animationView.clearAnimation();
        animationView = null;
        handler = null;

        spinnerView.removeAllAnimatorListeners();
        spinnerView.clearAnimation();
        spinnerView = null;
        errorView = null;
        splashRepository = null;
        accountRepository = null;
        containerLayout = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isPaused = false;
        // Each start without a queued transition runs the whole splash sequence again. The
        // increment is held until onSizeReady decrements it.
        if (!transitionQueued) {
            GlobalKeyHolder.INSTANCE.getGlobalKey().increment();
            ViewUtils.getViewSize(containerLayout, this::onSizeReady);
        } else {
            Logger.Forest.debug("Navigate to Dashboard Transition");
            startDashboard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

    private void startDashboard() {
        // While the animation plays, opening MainActivity waits for onAnimationEnd; otherwise it
        // happens at once. Either way the window transition is disabled, the queue flag is cleared
        // and the splash finishes.
        if (!isPaused) {
            Logger.Forest.debug("Starting Dashboard Activity");
            if (animationView.isAnimating()) {
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startActivity(buildDeepLinkIntent());
                        overridePendingTransition(0, 0);
                        transitionQueued = false;
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

            } else {
                startActivity(buildDeepLinkIntent());
                overridePendingTransition(0, 0);
                transitionQueued = false;
                finish();
            }
        } else {
            Logger.Forest.debug("Queuing Transition to  Dashboard Activity");
            // onStart checks this flag and calls startDashboard again once the activity is
            // visible.
            transitionQueued = true;
        }
    }
}
