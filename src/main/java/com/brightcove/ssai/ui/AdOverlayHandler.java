package com.brightcove.ssai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.R;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdBreak;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.ad.CreativeClicks;
import com.brightcove.ssai.timeline.Timeline;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Updates the various TV's of the media controller during ad playback in {@link SSAIMediaController} as follows:
 * <ul>
 *     <li>While the initial buffer condition occurs for an ad pod on playback.
 *     <li>While the video playback is blocked due to internet connectivity issues.
 *     <li>While the playhead is moving across an ad break.
 * </ul>
 */
@Emits(events = { "clickLinearCreative", "skipAd" })
@ListensFor(events = { "adProgress", "adDataReady", "controlBarCreated" })
public class AdOverlayHandler extends AbstractComponent implements AdPodListener, AdOverlayConfigListener {
    /**
     * Number of progress updates allowed at which the playhead does not move before entering
     * 'blocked' mode.
     */
    private static final int STALL_LIMIT = 4;

    private final View                            mAdOverlayLayout;
    private final AdBreakCountdownAndLearnMoreHandler mAdBreakCountdownAndLearnMoreHandler;
    private final BaseVideoView                   mBaseVideoView;
    private final boolean                         isTvMode;

    /**
     * Used to keep track of whether the 'Learn More' will need updating.
     */
    private Ad mSavedAd;

    /**
     * Manager for current {@link AdPod} data.
     */
    private final Timeline mTimeline;

    /**
     * Used to detect a stalled playhead. When the playhead position changes,
     * its value is reset to zero.
     */
    private int mStallCounter;

    /**
     * Used to automatically detect a stalled playhead.
     */
    private long mSavedPlayheadPosition;

    private final SkipAdHandler mSkipAdHandler;
    private final ControlBarHandler mControlBarHandler;

    /**
     * Whether the ad progress listener has already been registered.
     */
    private boolean mAdProgressListenerAdded;

    AdOverlayHandler(BaseVideoView baseVideoView, Timeline timeline) {
        super(baseVideoView.getEventEmitter(), AdOverlayHandler.class);

        mBaseVideoView = baseVideoView;
        mTimeline      = timeline;
        // checkTvMode is skipped in edit mode, so a layout preview always behaves as non-TV. In TV
        // mode the Learn More link is hidden here and never updated afterwards.
        isTvMode = !baseVideoView.isInEditMode() && BrightcoveMediaController.checkTvMode(baseVideoView.getContext());

        // The overlay is inflated without a parent. It is attached to the video view only from
        // onAdPodStarted until onAdPodEnded.
        mAdOverlayLayout             = LayoutInflater.from(baseVideoView.getContext()).inflate(R.layout.ssai_ad_overlay, null);
        EventEmitter eventEmitter = getEventEmitter();
        mAdBreakCountdownAndLearnMoreHandler = new AdBreakCountdownAndLearnMoreHandler(mAdOverlayLayout, eventEmitter);
        mSkipAdHandler = new SkipAdHandler(mAdOverlayLayout, eventEmitter);

        SSAIMediaControllerKeyDispatcher ssaiMediaControllerKeyEventFocus = new SSAIMediaControllerKeyDispatcher(mAdOverlayLayout, eventEmitter);

        mControlBarHandler = new ControlBarHandler(ssaiMediaControllerKeyEventFocus, eventEmitter);

        if (isTvMode)
            mAdBreakCountdownAndLearnMoreHandler.enableLearnMoreComponent(false);

        // Progress is only tracked after ad data is ready. Earlier adProgress events are ignored
        // because no listener exists yet.
        addListener("adDataReady", event -> {
            if (!mAdProgressListenerAdded) {
                mAdProgressListenerAdded = true;
                addListener("adProgress", new AdProgressEventListener());
            }
        });
        addListener("controlBarCreated", event -> mControlBarHandler.updateAdDurationCountdown(baseVideoView));
    }

    /**
     * Adds the overlay View which contains all the ad controller overlay components to the parent {@link BaseVideoView}.
     */
    private void addAdOverlayView() {
        mBaseVideoView.addView(mAdOverlayLayout);
    }

    /**
     * Removes the overlay View which contains all the ad controller overlay components from the parent {@link BaseVideoView}.
     */
    private void removeAdOverlayView() {
        mBaseVideoView.removeView(mAdOverlayLayout);
    }

    // Returns true only when accessibility is enabled and the media controller is already showing.
    // In every other case it returns false.
    private boolean shouldDisplayAdControllerUponCreation() {
        Context context = mBaseVideoView.getContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
            .getSystemService(Context.ACCESSIBILITY_SERVICE);
        BrightcoveMediaController mediaController = mBaseVideoView.getBrightcoveMediaController();

        if ((mediaController != null) && (accessibilityManager != null) && accessibilityManager.isEnabled()) {
            return mediaController.isShowing();
        }

        return false;
    }

    /**
     * Gets the playhead details and updates the countdown timers.
     */
    private void updateAdBreakDurationCountdownTimer(long adBreakDuration, long adBreakPlayheadPosition) {
        // For example, 30000 ms duration at position 12500 leaves 17500 ms, which toSeconds
        // truncates to 17. Any remainder under 1000 ms gives 0, which shows the resume-now
        // message.
        long adBreakRemainingDuration = adBreakDuration - adBreakPlayheadPosition;
        int  numberOfSecondsRemaining = (int) TimeUnit.MILLISECONDS.toSeconds(adBreakRemainingDuration);

        // An unchanged position counts as a stall and any movement resets the count. The saved
        // position starts at 0, so the first update at a pod start counts as one repeat.
        if (adBreakPlayheadPosition == mSavedPlayheadPosition) {
            mStallCounter += 1;
        } else {
            mStallCounter = 0;
            mSavedPlayheadPosition = adBreakPlayheadPosition;
        }

        // The stall check comes first, so after STALL_LIMIT (4) identical updates the buffering
        // message replaces the countdown.
        if (mStallCounter >= STALL_LIMIT) {
            mAdBreakCountdownAndLearnMoreHandler.showStalledCountdownMessage();
        } else if (numberOfSecondsRemaining > 0) {
            mAdBreakCountdownAndLearnMoreHandler.updateCountdownTimerMessage(numberOfSecondsRemaining);
        } else {
            mAdBreakCountdownAndLearnMoreHandler.showVideoWillResumeNowMessage();
        }
    }

    private void updateAdDurationCountdownTimer(Ad ad, long adPlayheadPosition) {
        // Both values are absolute timeline positions, not positions relative to the pod.
        long adRemainingDuration = ad.getAbsoluteEndPosition() - adPlayheadPosition;

        mControlBarHandler.updateAdDurationCountdownMessage(adRemainingDuration);
    }

    private void updateAdNumberCountdown(AdPod adPod, Ad ad) {
        // Ads are numbered across all breaks of the pod, starting at 1. For example, with breaks
        // of 2 and 3 ads, the first ad of the second break is 3 of 5. An ad matched by neither
        // reference stays 0.
        List<AdBreak> adBreaks = adPod.getAdBreakList();
        int adNumber  = 0;
        int adCounter = 0;

        for (AdBreak adBreak : adBreaks) {
            List<Ad> linearAds = adBreak.getAds();

            for (Ad adInList : linearAds) {
                adCounter ++;

                if (adInList == ad) {
                    adNumber = adCounter;
                }
            }
        }

        mControlBarHandler.updateAdNumberCountdownMessage(adNumber, adCounter);
    }

    /**
     * Checks if the current ad has changed and before updating the link if it has.
     * An ad is considered the same if it is not {@code null} and its reference is the same
     * as the ad passed in for comparison.
     *
     * @param ad Reference to an object containing ad data at the current playhead position.
     */
    private void updateLearnMoreLink(Ad ad) {
        // This compares references, so the listener is rebuilt only when a different Ad object is
        // playing.
        if (ad == mSavedAd) {
            return;
        }

        mSavedAd = ad;
        CreativeClicks creativeClicks = ad.getCreativeClicks();

        if (creativeClicks != null) {
            mAdBreakCountdownAndLearnMoreHandler.updateLearnMoreLink(creativeClicks);
        }

        // Without click data the link is hidden and disabled, so a listener left from an earlier
        // ad cannot be clicked.
        mAdBreakCountdownAndLearnMoreHandler.enableLearnMoreComponent(creativeClicks != null);
    }

    /**
     * Updates the whole UI.
     *
     * @param adPod The currently playing {@link AdPod} details.
     * @param playheadPosition New playhead position.
     */
    private void updateOverlay(AdPod adPod, long playheadPosition) {
        // The break countdown is relative to the pod start. It is updated even when no linear ad
        // is at this position.
        updateAdBreakDurationCountdownTimer(adPod.getDuration(), playheadPosition - adPod.getAbsoluteStartPosition());

        Ad ad = adPod.getAdAt(playheadPosition);

        // The per-ad parts update only for linear ads. Otherwise they keep their last shown
        // values.
        if (ad != null && ad.isLinear()) {
            updateAdDurationCountdownTimer(ad, playheadPosition);
            updateAdNumberCountdown(adPod, ad);
            if (!isTvMode) {
                updateLearnMoreLink(ad);
            }
            mSkipAdHandler.updateSkipButton(ad, playheadPosition);
        }
    }

    @Override
    public void onAdOverlayConfigChanged(AdOverlayConfig overlayConfig) {
        mAdBreakCountdownAndLearnMoreHandler.onAdOverlayConfigChanged(overlayConfig);
        mControlBarHandler.onAdOverlayConfigChanged(overlayConfig);
    }

    @Override
    public void onAdPodEnded(AdPod adPod) {
        // Restores the control bar to the full content length, placed at the pod's relative start
        // position.
        mControlBarHandler.onControlBarChange(false, mTimeline.getContentLength(), adPod.getRelativeStartPosition(), shouldDisplayAdControllerUponCreation());

        removeAdOverlayView();
    }

    @Override
    public void onAdPodStarted(AdPod adPod) {
        // The overlay is added even when adPod is null, and it is removed again in onAdPodEnded.
        addAdOverlayView();

        if (adPod != null) {
            // While the pod plays, the control bar covers only the pod, starting at offset 0.
            mControlBarHandler.onControlBarChange(true, adPod.getDuration(), 0L, shouldDisplayAdControllerUponCreation());

            updateOverlay(adPod, adPod.getAbsoluteStartPosition());
        }
    }

    @Override
    public void removeListeners() {
        super.removeListeners();

        mControlBarHandler.removeListeners();
        mBaseVideoView.removeView(mAdOverlayLayout);
        // Clearing the saved ad makes the next ad rebuild the Learn More listener.
        mSavedAd = null;
    }

    private class AdProgressEventListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            int  playheadPosition = event.getIntegerProperty("playheadPosition");
            // Progress outside any ad pod is ignored.
            AdPod adPod = mTimeline.getAdPodAt(playheadPosition);
            if (adPod != null) {
                updateOverlay(adPod, playheadPosition);
            }
        }
    }
}
