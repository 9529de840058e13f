/*
 * Drives two text views looked up in an ad overlay layout: a countdown of the seconds left in the
 * ad break, and a 'Learn More' link. The countdown view may be missing, so each countdown method
 * checks it for null, while the link methods assume the link view exists. Config changes show or
 * hide the countdown. The countdown text switches among a plural seconds message, a buffering
 * message and a resume-now message. Each link update installs a click listener that emits a click
 * event carrying the creative clicks, then opens the click-through URI in a viewing activity.
 */
package com.brightcove.ssai.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.R;
import com.brightcove.ssai.ad.Click;
import com.brightcove.ssai.ad.CreativeClicks;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates the two TV's on the {@link android.widget.MediaController} while an
 * ad pod is playing:
 * <ul>
 * <li>A <b>countdown timer</b> showing how many seconds remain until the ad pod ends.
 * <li>The <b>'Learn More'</b> link that opens a web page with more information of the current ad.
 * </ul>
 */
class AdBreakCountdownAndLearnMoreHandler implements AdOverlayConfigListener {
    private static final String TAG = AdBreakCountdownAndLearnMoreHandler.class.getSimpleName();

    private final EventEmitter mEventEmitter;
    private final TextView mLearnMore;
    private final TextView mTextAdBreakCountdown;

    AdBreakCountdownAndLearnMoreHandler(View parentOverlay, EventEmitter eventEmitter) {
        // The parent view is only checked and not stored; both text views are resolved from it
        // once, here.
        Objects.requireNonNull(parentOverlay, "Parent View cannot be null");

        mEventEmitter = Objects.requireNonNull(eventEmitter, "EventEmitter should not be null");

        mTextAdBreakCountdown = parentOverlay.findViewById(R.id.text_ad_countdown);
        mLearnMore = parentOverlay.findViewById(R.id.text_ad_learn_more);
    }

    void enableLearnMoreComponent(boolean isEnabled) {
        // Passing false hides the link with GONE, so it takes no layout space, and disables it so
        // it ignores clicks.
        int        visibility         = isEnabled ? View.VISIBLE : View.GONE;

        mLearnMore.setVisibility(visibility);
        mLearnMore.setEnabled(isEnabled);
    }

    @Override
    public void onAdOverlayConfigChanged(AdOverlayConfig overlayConfig) {
        if (mTextAdBreakCountdown != null) {
            int visibility = overlayConfig.isRemainingAdBreakDurationEnabled() ? View.VISIBLE : View.GONE;

            mTextAdBreakCountdown.setVisibility(visibility);
        }
    }

    void showStalledCountdownMessage() {
        if (mTextAdBreakCountdown != null) {
            mTextAdBreakCountdown.setText(R.string.ad_buffering_text);
        }
    }

    void showVideoWillResumeNowMessage() {
        if (mTextAdBreakCountdown != null) {
            mTextAdBreakCountdown.setText(R.string.ad_info_now_text);
        }
    }

    void updateCountdownTimerMessage(int numberOfSecondsRemaining) {
        if (mTextAdBreakCountdown != null) {
            Resources resources = mTextAdBreakCountdown.getContext().getResources();
            // The count both picks the plural form and fills the placeholder, so 1 uses the
            // singular form and 5 uses the plural form with "5".
            String countdownMessage = resources.getQuantityString(
                R.plurals.ssai_message_ad_break_duration_countdown,
                numberOfSecondsRemaining,
                numberOfSecondsRemaining);
            mTextAdBreakCountdown.setText( countdownMessage );
        }
    }

    void updateLearnMoreLink(CreativeClicks creativeClicks) {
        // Each call replaces the previous listener, so a click always uses the most recently
        // passed creative clicks.
        mLearnMore.setOnClickListener(view -> {
            final Click clickThrough = creativeClicks.getClickThrough();

            try {
                Map<String, Object> properties = new HashMap<>();

                properties.put("creativeClicks", creativeClicks);

                // The event is emitted before the URI is parsed, so it fires even if opening the
                // page then fails.
                mEventEmitter.emit("clickLinearCreative", properties);

                Intent videoClient = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.getURI().toString()));

                mLearnMore.getContext().startActivity(videoClient);
            }
            catch (Exception e) {
                // A null click-through throws inside the try and lands here, which is why both
                // logged fields are guarded against null.
                String id = clickThrough != null ? clickThrough.getId() : null;
                Log.e(TAG, String.format(
                    "Could not start the browser on URL: %s," +
                        "for <ClickThrough> with identifier '%s'.",
                    clickThrough != null ? clickThrough.getURI() : null,
                    id), e);
            }
        });
    }
}
