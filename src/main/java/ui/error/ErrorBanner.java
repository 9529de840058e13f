/*
 * Drives an error overlay and a dismissible banner by choosing one of four states from a Throwable
 * and animating between them. showError maps the error to a state and sets the text and icon, then
 * updateState starts an AnimatorSet for that state. The state field also decides whether a tap on
 * the text reaches the Listener. currentAnimator is shared by state changes and the close button,
 * and each path that starts a new animation first cancels the previous one.
 */
package ui.error;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.animation.AnimatorCallbacks;

import errors.ApiException;
import errors.GigyaErrorCode;

import viewutils.ViewUtils;

import com.welveza.android.widget.TextView;
import com.valralor.android.R;

import java.net.ConnectException;

import kotlin.Unit;

public class ErrorBanner {
    /**
     * Root overlay; every state transition animates its alpha.
     */
    private final View errorView;
    private final View banner;
    private final View bannerText;
    private final View bannerBackground;
    /**
     * Message line that doubles as the retry target; showError sets its text and icon before the
     * state animation is built.
     */
    private final TextView text;
    /**
     * May be null, in which case taps do nothing.
     */
    private Listener listener;

    /**
     * Starts at NONE, so showError(null) on a fresh banner returns early in updateState and
     * nothing animates.
     */
    private State state = State.NONE;
    /**
     * Stays set after the animation ends and is cleared only by cancelAnimation.
     */
    private Animator currentAnimator;

    /**
     * Every id must exist in the layout: the text and close button are looked up under the banner
     * and the rest under the root, and a missing id leaves a null view that the code below
     * dereferences.
     */
    public ErrorBanner(final View view) {
        errorView = view;
        banner = view.findViewById(R.id.errorView_banner);
        bannerText = banner.findViewById(R.id.errorView_bannerText);
        bannerBackground = view.findViewById(R.id.errorView_bannerBackground);
        text = view.findViewById(R.id.errorView_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two states that show the retry prompt respond; a plain ERROR shows its
                // message and ignores taps.
                if (listener != null && (state == State.ERROR_RECOVERABLE ||
                                         state == State.CONNECTION_ERROR)) {
                    listener.onRetry();
                }
            }
        });

        // Closing fades the banner without changing state, so a later connection error returns
        // early in updateState and does not bring the banner back.
        banner.findViewById(R.id.errorView_bannerClose).setOnClickListener(this::onBannerCloseClicked);
    }

    private void showRetryText() {
        text.setText(R.string.error_tap_retry);
        ViewUtils.setLeftDrawable(
                text, ContextCompat.getDrawable(errorView.getContext(), R.drawable.button_retry), true);
    }

    private void showErrorText(final String errorText) {
        text.setText(errorText);
        ViewUtils.setLeftDrawable(text,
                ContextCompat.getDrawable(errorView.getContext(), R.drawable.ic_exclamation_mark),
                true);
    }

    /**
     * A running set notifies its listener when cancelled, so whatever the interrupted transition
     * attached to those events runs before the next set starts.
     */
    private void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * A repeated state neither restarts nor cancels the running animation.
     */
    private void updateState(final State destination) {
        if (state == destination) return;

        // State changes before the animation starts, so a retry tap during the fade already
        // follows the new state.
        state = destination;
        cancelAnimation();

        // Single-value ObjectAnimators start from each view's current value, so an interrupted
        // transition continues from where it stopped.
        final AnimatorSet animatorSet = new AnimatorSet();
        switch (destination) {
            case NONE:
                // Only the overlay fades here; the banner and background keep their last alpha and
                // offset.
                animatorSet.play(ObjectAnimator.ofFloat(errorView, View.ALPHA, 0f));
                animatorSet.addListener(new AnimatorCallbacks(
                        ErrorBanner::onErrorEnd,
                        this::hideErrorView,
                        ErrorBanner::onNoneStart,
                        ErrorBanner::onNoneEnd
                ));
                break;
            case ERROR:
            case ERROR_RECOVERABLE:
                // The overlay fades in while the banner and background fade out and slide up by
                // their own height, e.g. a 120 px banner ends at translationY -120. Heights are
                // read when the set is built, so before layout they are 0 and nothing slides.
                animatorSet.play(ObjectAnimator.ofFloat(errorView, View.ALPHA, 1f))
                        .with(ObjectAnimator.ofFloat(banner, View.ALPHA, 0f))
                        .with(ObjectAnimator.ofFloat(
                            banner,
                                View.TRANSLATION_Y,
                                -banner.getHeight()))
                        .with(ObjectAnimator.ofFloat(bannerBackground, View.ALPHA, 0f))
                        .with(ObjectAnimator.ofFloat(
                            bannerBackground,
                                View.TRANSLATION_Y,
                                -bannerBackground.getHeight()));

                // Of these callbacks, only showErrorView and hideBanner change views. The static
                // ones just return Unit.
                animatorSet.addListener(new AnimatorCallbacks(
                        this::showErrorView,
                        this::hideBanner,
                        ErrorBanner::onErrorStart,
                        ErrorBanner::onErrorCancel
                ));
                break;
            case CONNECTION_ERROR:
                final AnimatorSet bannerIn = new AnimatorSet();
                // For a 100 px banner the translation runs for 500 ms through -50, then 20, then
                // 0, while its alpha rises to 1.
                bannerIn.playTogether(
                        ObjectAnimator
                                .ofFloat(banner, View.TRANSLATION_Y, -banner.getHeight() / 2f, banner.getHeight() * 0.2f, 0f)
                                .setDuration(500),
                        ObjectAnimator.ofFloat(banner, View.ALPHA, 1f)
                );
                // The banner waits 100 ms so that the background's scale pop from 0 to 1.1 to 1
                // starts first.
                bannerIn.setStartDelay(100);

                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(errorView, View.ALPHA, 1f),
                        ObjectAnimator.ofFloat(bannerBackground, View.SCALE_Y, 0f, 1.1f, 1f),
                        bannerIn);
                // prepareBannerAnimation resets the pose, so the entrance does not start from the
                // faded, raised or GONE banner that an ERROR transition or a close tap leaves.
                animatorSet.addListener(new AnimatorCallbacks(
                        this::prepareBannerAnimation,
                        ErrorBanner::onConnectionStartEnd,
                        ErrorBanner::onConnectionCancel,
                        ErrorBanner::onConnectionEnd
                ));
                break;
        }

        // Kept so that the next state change or a close tap can cancel it.
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Unit.INSTANCE is what a Kotlin Unit-returning function type expects from a Java method
     * reference.
     */
    private static Unit onErrorStart(Animator _a) {
        return Unit.INSTANCE;
    }

    private static Unit onErrorCancel(Animator _a) {
        return Unit.INSTANCE;
    }

    private Unit showErrorView(Animator _a) {
        errorView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private Unit hideBanner(Animator _a) {
        banner.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private static Unit onErrorEnd(Animator _a) {
        return Unit.INSTANCE;
    }

    /**
     * Takes the overlay out of layout; alpha 0 alone would leave it in place.
     */
    private Unit hideErrorView(Animator _a) {
        errorView.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private static Unit onNoneStart(Animator _a) {
        return Unit.INSTANCE;
    }

    private static Unit onNoneEnd(Animator _a) {
        return Unit.INSTANCE;
    }

    /**
     * Zeroes the background's scale and restores its alpha and offset, and makes the overlay and
     * banner visible with the banner transparent. This undoes what hideBanner, onHideEnd and
     * hideErrorView may have set.
     */
    private Unit prepareBannerAnimation(Animator a) {
        bannerBackground.setScaleY(0);
        bannerBackground.setAlpha(1);
        bannerBackground.setTranslationY(0);
        banner.setAlpha(0);
        banner.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private static Unit onConnectionStartEnd(Animator _a) {
        return Unit.INSTANCE;
    }

    private static Unit onConnectionCancel(Animator _a) {
        return Unit.INSTANCE;
    }

    private static Unit onConnectionEnd(Animator _a) {
        return Unit.INSTANCE;
    }

    /**
     * Cancelling first keeps a running banner entrance from competing with the fade-out.
     */
    private void onBannerCloseClicked(View v) {
        cancelAnimation();
        hideBannerAnimated();
    }

    /**
     * Only the banner and its background fade; the overlay and the text stay visible.
     */
    private void hideBannerAnimated() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(banner, View.ALPHA, 0f),
                ObjectAnimator.ofFloat(bannerBackground, View.ALPHA, 0f)
        );

        // Becoming currentAnimator means the next updateState cancels this fade if it is still
        // running.
        currentAnimator = animatorSet;
        currentAnimator.addListener(new AnimatorCallbacks(
                ErrorBanner::onHideStart,
                this::onHideEnd,
                ErrorBanner::onHideCancel,
                ErrorBanner::onHideRepeat
        ));
        currentAnimator.start();
    }

    private static Unit onHideStart(Animator _a) {
        return Unit.INSTANCE;
    }

    /**
     * prepareBannerAnimation makes the banner visible again on the next connection error.
     */
    private Unit onHideEnd(Animator a) {
        banner.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private static Unit onHideCancel(Animator _a) {
        return Unit.INSTANCE;
    }

    private static Unit onHideRepeat(Animator _a) {
        return Unit.INSTANCE;
    }

    /**
     * Updates state and initiates the animation from the current state to the
     * destination state for the given error. A null error hides the error view.
     */
    public void showError(final Throwable error) {
        final State destination;
        // Connection failures are checked first, so an ApiException that reports NO_CONNECTION
        // goes to the banner even if it also reports DEVICE_ROOTED.
        if ((error instanceof ApiException && ((ApiException)error).hasErrorCode(GigyaErrorCode.NO_CONNECTION)) ||
                error instanceof ConnectException) {
            destination = State.CONNECTION_ERROR;
            showRetryText();
        } else if (error instanceof ApiException &&
                ((ApiException)error).hasErrorCode(GigyaErrorCode.DEVICE_ROOTED)) {
            destination = State.ERROR;
            // The message is the string resource of the error's code, resolved through the
            // overlay's context.
            showErrorText(errorView.getContext().getString(((ApiException) error).getErrorCode().getMessageId()));
        } else if (error != null) {
            // Any other non-null Throwable is treated as retryable.
            destination = State.ERROR_RECOVERABLE;
            showRetryText();
        } else {
            // The text is left unchanged because the overlay fades out.
            destination = State.NONE;
        }

        // The text was set before this call, so it is refreshed even when the state is unchanged
        // and nothing animates.
        updateState(destination);
    }

    /**
     * Replaces any previous listener; passing null makes taps do nothing.
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Invoked on a text tap, but only in ERROR_RECOVERABLE or CONNECTION_ERROR.
     */
    public interface Listener {
        void onRetry();
    }

    /**
     * Specifies if there are any errors
     */
    private enum State {
        /**
         * No errors
         */
        NONE,
        /**
         * Error - no provided retry mechanism
         */
        ERROR,
        /**
         * Error - user can tap to retry
         */
        ERROR_RECOVERABLE,
        /**
         * Connection error - shown in the banner, user can tap to retry
         */
        CONNECTION_ERROR
    }
}
