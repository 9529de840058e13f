/*
 * Draws an on-video overlay during VMAP ad breaks. It shows a countdown of the time left, a
 * learn-more link that opens the ad's click-through address, and a skip control once a linear ad's
 * skip offset has passed. Player events drive all of it: adDataReady builds the views once, and
 * startAdSegment and startLinear record the current segment and linear with their stitched start
 * positions. Each adProgress tick then rewrites the countdown and skip texts from those positions.
 * endAdSegment and willChangeVideo hide the overlays and clear the state. AdSegmentManager and
 * LinearManager hold the shared positions that the progress handler and the skip click read.
 */
package com.brightcove.onceux;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.ClickThrough;
import com.brightcove.iab.vast.ClickTracking;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.VASTAdData;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An OnceUx manager to show ad information textually within an ad break: a countdown, a learn more link and a skip button.
 * <p>
 * This manager handles the following events:
 * <ul>
 * <li>adDataReady
 * <li>adProgress
 * <li>willChangeVideo
 * <li>startAdSegment
 * <li>endAdSegment
 * <li>startLinear
 * </ul>
 * </p>
 */
public class AdInfoOverlayManager extends AbstractOnceUxManager {

    // Constants
    private static final int BACKGROUND_COLOR_GRAY = 0x66000000;

    /**
     * Shadow radius for the skip text while it has focus, larger than the resting SHADOW_DEPTH so
     * the focused control appears to glow.
     */
    private static final float FOCUS_DEPTH = 6.5f;

    private static final float SHADOW_DEPTH = 1.5f;

    /**
     * Milliseconds per second, used to turn the millisecond positions and durations carried by
     * events into whole seconds for display.
     */
    private static final int SECOND = 1000;

    private static final int STROKE_COLOR_OPAQUE_WHITE = 0x66FFFFFF;

    /**
     * The int -1 is the packed ARGB value of opaque white.
     */
    private static final int TEXT_COLOR = -1;

    private static final int TEXT_SIZE = 14;

    private static final String TAG = AdInfoOverlayManager.class.getSimpleName();

    // Member variables

    private View adInfoOverlayView;

    private TextView adInfoTextView;

    private AdSegmentManager adSegmentManager;

    /**
     * Milliseconds left in the ad, taken as event duration minus playhead on each progress tick.
     * It is -1 after reset() and holds the segment duration right after startAdSegment.
     */
    private int countdownTimer;

    /**
     * Chosen once in the constructor. It selects the TV margins and the focusable skip button, and
     * it keeps the learn-more link hidden.
     */
    private final boolean isTvMode;

    private TextView learnMoreTextView;

    private LinearManager linearManager;

    /**
     * Playhead from the previous progress tick, used to detect stalls. It is -1 after a reset so
     * the first tick of a segment always counts as movement.
     */
    private int savedPlayheadPosition;

    private View skipAdOverlayView;

    private TextView skipAdTextView;

    @SuppressWarnings("unused")
    private int token;

    /**
     * Constructor.
     *
     * @param context
     *            the context; must not be {@code null}.
     * @param videoView
     *            the {@link BaseVideoView} used for ad display; must not be {@code null}.
     */
    public AdInfoOverlayManager(Context context, BaseVideoView videoView) {
        // Registers this manager for VMAP ad data delivered as XML.
        super(context, videoView, ProtocolType.VMAP, FormatType.XML);
        // TV mode is never used while the view is in edit mode.
        isTvMode = !videoView.isInEditMode() && BrightcoveMediaController.checkTvMode(context);
    }

    @Override
    protected void registerEventHandlers() {
        // Registration order is unimportant for behaviour, but both managers must exist before any
        // startAdSegment, startLinear or adProgress event is handled, since those handlers use
        // them without null checks.
        addListener("adDataReady", new AdDataReadyEventHandler());
        addListener("adProgress", new AdProgressEventHandler());
        addListener("willChangeVideo", new WillChangeVideoHandler());

        adSegmentManager = new AdSegmentManager();
        linearManager = new LinearManager();

        addListener("startAdSegment", new AdSegmentStartedHandler());
        addListener("endAdSegment", new AdSegmentEndedHandler());
        addListener("startLinear", new LinearStartedHandler());
    }

    /**
     * Builds both overlays on the video view: the top strip first, then the full-size skip layer.
     */
    private void setupUI(Context context) {
        // Initialize the count down and skip ad overlays.
        createCountDownLearnMoreOverlay(context);
        createSkipOverlay(context);
    }

    @SuppressWarnings("deprecation")
    private void createCountDownLearnMoreOverlay(Context context) {

        // Match parent width and wrap height with top gravity, so the strip sits across the top of
        // the video view. The overriding setLayoutParams below reapplies these same params.
        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        RelativeLayout rl = new RelativeLayout(context) {
            /**
             * Always applies the layout parameters this overlay was added with, whatever parameters are passed in.
             *
             * {@inheritDoc}
             */
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(flp);
            }
        };
        // Hidden by default
        rl.setVisibility(View.INVISIBLE);
        // Ad Info Background
        rl.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        videoView.addView(rl, flp);
        adInfoOverlayView = rl;

        // Ad Info Text
        TextView tv = new TextView(context);
        // Both text views in the strip span the full width and are centred vertically, so they
        // overlap. START gravity on this one and END gravity on the learn-more view keep the
        // countdown on the left and the link on the right.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        int left, right, top, bottom;
        // Margin resources are read in pixels and truncated to int. TV builds use their own
        // dimension set.
        if (isTvMode) {
            left = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_info_overlay_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_info_overlay_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_info_overlay_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_info_overlay_margin_bottom);
        } else {
            left = (int) context.getResources().getDimension(R.dimen.onceux_ad_info_overlay_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_ad_info_overlay_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_ad_info_overlay_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_ad_info_overlay_margin_bottom);
        }
        rlp.setMargins(left, top, right, bottom);
        tv.setTextColor(TEXT_COLOR);
        tv.setTextSize(TEXT_SIZE);
        rl.addView(tv, rlp);
        tv.setGravity(Gravity.START);
        tv.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
        adInfoTextView = tv;

        // Learn More Text
        tv = new TextView(context);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isTvMode) {
            left = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_learn_more_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_learn_more_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_learn_more_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_tv_ad_learn_more_margin_bottom);
        } else {
            left = (int) context.getResources().getDimension(R.dimen.onceux_ad_learn_more_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_ad_learn_more_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_ad_learn_more_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_ad_learn_more_margin_bottom);
        }
        rlp.setMargins(left, top, right, bottom);
        // The learn-more view has no visibility of its own here; it appears with the strip. The
        // clickThroughLinear listener then hides it and shows it only when there is a
        // click-through URI and the device is not in TV mode.
        tv.setText(R.string.learn_more_text);
        tv.setTextColor(TEXT_COLOR);
        tv.setTextSize(TEXT_SIZE);
        rl.addView(tv, rlp);
        tv.setGravity(Gravity.END);
        tv.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
        // Creating the click handler also registers its clickThroughLinear listener, so the link
        // tracks each new linear from this point on.
        tv.setOnClickListener(new LearnMoreClickHandler(context, videoView.getEventEmitter()));
        learnMoreTextView = tv;
    }

    /**
     * Builds a full-size transparent layer holding the skip text. On TV the text is pinned to the
     * bottom-right with a focus-aware background. Elsewhere it is centred vertically on the right
     * with a flat translucent background.
     */
    private void createSkipOverlay(Context context) {
        // Create the skip background overlay.
        int left, right, top, bottom, padding;
        if (isTvMode) {
            left = (int) context.getResources().getDimension(R.dimen.onceux_tv_skip_ad_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_tv_skip_ad_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_tv_skip_ad_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_tv_skip_ad_margin_bottom);
            padding = (int) context.getResources().getDimension(R.dimen.onceux_tv_skip_ad_padding);
        } else {
            left = (int) context.getResources().getDimension(R.dimen.onceux_skip_ad_margin_left);
            right = (int) context.getResources().getDimension(R.dimen.onceux_skip_ad_margin_right);
            top = (int) context.getResources().getDimension(R.dimen.onceux_skip_ad_margin_top);
            bottom = (int) context.getResources().getDimension(R.dimen.onceux_skip_ad_margin_bottom);
            padding = (int) context.getResources().getDimension(R.dimen.onceux_skip_ad_padding);
        }

        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);

        RelativeLayout rl = new RelativeLayout(context) {
            /**
             * Always applies the layout parameters this overlay was added with, whatever parameters are passed in.
             *
             * {@inheritDoc}
             */
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(flp);
            }
        };
        // This *is* in fact shown by default
        videoView.addView(rl, flp);
        skipAdOverlayView = rl;

        // Create the skip text.
        skipAdTextView = new TextView(context);
        // Set the layout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so this is the same as the one-argument form used for
        // ALIGN_PARENT_BOTTOM.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        if (isTvMode) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // skipAdTextView is assigned before this call, which is required because the helper
            // sets its background.
            setupSkipSelectorDrawable();
        } else {
            rl.setGravity(Gravity.CENTER_VERTICAL);
            skipAdTextView.setBackgroundColor(BACKGROUND_COLOR_GRAY);
        }

        skipAdTextView.setGravity(Gravity.CENTER);
        rlp.setMargins(left, top, right, bottom);
        skipAdTextView.setPadding(padding, padding, padding, padding);
        skipAdTextView.setTextColor(TEXT_COLOR);
        skipAdTextView.setTextSize(TEXT_SIZE);
        // No ellipsis and at most two wrapping lines, so a long countdown message wraps rather
        // than being cut off.
        skipAdTextView.setEllipsize(null);
        skipAdTextView.setMaxLines(2);
        skipAdTextView.setHorizontallyScrolling(false);
        rl.addView(skipAdTextView, rlp);
        skipAdTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);

    }

    /**
     * Gives the skip text a translucent background that gains a 5-pixel white border while
     * focused, so TV users can see the D-pad selection. The focused state is added before the
     * empty state set because StateListDrawable uses the first matching entry, and the empty set
     * matches every state.
     */
    private void setupSkipSelectorDrawable() {
        GradientDrawable bgRectShape = new GradientDrawable();
        bgRectShape.setShape(GradientDrawable.RECTANGLE);
        bgRectShape.setColor(BACKGROUND_COLOR_GRAY);
        GradientDrawable focusRectShape = new GradientDrawable();

        focusRectShape.setShape(GradientDrawable.RECTANGLE);
        focusRectShape.setColor(BACKGROUND_COLOR_GRAY);
        focusRectShape.setStroke(5, STROKE_COLOR_OPAQUE_WHITE);
        StateListDrawable skipSelectorDrawable = new StateListDrawable();
        skipSelectorDrawable.addState(new int[] { android.R.attr.state_focused }, focusRectShape);
        skipSelectorDrawable.addState(new int[] {}, bgRectShape);
        // API 17 and above use setBackground through the helper; older versions fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            setDrawable(skipAdTextView, skipSelectorDrawable);
        } else {
            skipAdTextView.setBackgroundDrawable(skipSelectorDrawable);
        }
    }

    /**
     * Turning focus on makes the skip text focusable and moves focus to it, so a remote's select
     * key can press it, and swaps to a centred white glow. Turning it off restores the resting
     * shadow. The progress handler passes false on every tick before the skip point.
     */
    private void enableSkipButtonFocus(boolean enable) {
        if (enable) {

            skipAdTextView.setFocusable(true);
            skipAdTextView.requestFocus();
            skipAdTextView.setShadowLayer(FOCUS_DEPTH, 0, 0, Color.WHITE);
            skipAdTextView.invalidate();

        } else {
            skipAdTextView.clearFocus();
            skipAdTextView.setShadowLayer(SHADOW_DEPTH, -1, 1, Color.LTGRAY);
            skipAdTextView.invalidate();
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    private void setDrawable(TextView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Returns true only when the break's VAST holds exactly one ad, whose InLine has exactly one
     * creative, whose linear has a click-through or at least one click tracker. VASTData is
     * preferred and VASTAdData is consulted only when VASTData is absent. Any missing level yields
     * false.
     */
    private boolean isClickThrough(AdBreak adBreak) {
        boolean isClickThrough = false;
        AdSource adSource = adBreak.getAdSource();
        if (adSource != null) {
            VAST vast = null;
            VASTData vastData = adBreak.getAdSource().getVASTData();
            if (vastData != null) {
                vast = vastData.getVAST();
            }
            if (vastData != null) {
                vast = vastData.getVAST();
            } else {
                VASTAdData vastAdData = null;
                if (adBreak.getAdSource() != null) {
                    vastAdData = adBreak.getAdSource().getVASTAdData();
                }
                if (vastAdData != null) {
                    vast = vastAdData.getVAST();
                }
            }
            if (vast != null && vast.getAdList().size() == 1) {
                Ad ad = vast.getAdList().get(0);
                if (ad != null) {
                    InLine inLine = ad.getInLine();

                    if (inLine != null && inLine.getCreatives().size() == 1) {
                        Creative creative = inLine.getCreatives().get(0);

                        Linear vastLinear = creative.getLinear();
                        if (vastLinear != null) {
                            VideoClicks clicks = vastLinear.getVideoClicks();
                            if (clicks != null && (clicks.getClickThrough() != null || clicks.getClickTrackingList().size() > 0)) {
                                isClickThrough = true;
                            }
                        }
                    }
                }
            }

        }
        return isClickThrough;
    }

    /**
     * Logs the simple class name of an unexpected event payload, or "null", next to the expected
     * type name.
     */
    private void logInvalidPayload(Object payload, String expected) {
        String actualClass = payload != null ? payload.getClass().getSimpleName() : "null";

        Log.e(TAG, String.format("Invalid payload type {%s} detected.  {%s} was expected.", actualClass, expected));
    }

    /**
     * Hides both overlays and clears segment, linear and countdown state. The null checks let it
     * run before adDataReady has built the views. Setting the playhead to -1 makes the next
     * progress tick count as fresh movement rather than a stall.
     */
    void reset() {
        if (adInfoOverlayView != null) {
            adInfoOverlayView.setVisibility(View.INVISIBLE);
        }

        if (skipAdOverlayView != null) {
            skipAdOverlayView.setVisibility(View.INVISIBLE);
        }

        if (adSegmentManager != null) {
            adSegmentManager.reset();
        }
        if (linearManager != null) {
            linearManager.reset();
        }

        countdownTimer = -1;
        savedPlayheadPosition = -1;
    }

    /********* INNER CLASS DEFINITIONS ********/

    private abstract class AbstractEventManager {

        /**
         * Current VMAP or VAST object; subclasses read it back only when it has their own type.
         */
        protected XppBase data;

        /**
         * Stitched timeline position in milliseconds at which the current item began, or -1 when
         * there is none.
         */
        protected int startPosition;

        void setCurrent(XppBase data) {
            this.data = data;
        }

        /**
         * Base value -1 means no duration is known; each subclass derives it from its own current
         * item.
         */
        int getDuration() {
            return -1;
        }

        /**
         * @return the startPosition
         */
        int getStartPosition() {
            return startPosition;
        }

        /**
         * @param startPosition
         *            the startPosition to set
         */
        void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        void reset() {
            data = null;
            startPosition = -1;
        }
    }

    private class AdDataReadyEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Only create the overlays once.
            if (adInfoOverlayView == null && skipAdOverlayView == null) {
                setupUI(context);
            }
        }
    }

    private class AdProgressEventHandler implements EventListener {

        /**
         * Number of consecutive ticks with an unchanged playhead before the countdown is replaced
         * by buffering text.
         */
        private static final int STALL_LIMIT = 4;

        private int stallCounter;

        @Override
        @Default
        public void processEvent(Event event) {

            // The original playhead is converted to whole seconds here, so later skip arithmetic
            // is in seconds. playheadPos and duration stay in milliseconds.
            int originalPlayheadPos = event.getIntegerProperty("originalPlayheadPosition") / SECOND;
            int playheadPos = event.getIntegerProperty("playheadPosition");
            int duration = event.getIntegerProperty("duration");

            Log.d(TAG, String.format("Processing an ad progress event with duration {%d} at playhead position {%d}.", duration, playheadPos));
            Log.d(TAG, String.format("Event properties: {%s}", event.properties));

            // Identical playheads increment the stall count. Any movement resets it and recomputes
            // the time left, e.g. duration 30000 and playhead 12500 give countdownTimer 17500.
            if (playheadPos == savedPlayheadPosition) {
                ++stallCounter;
            } else {
                stallCounter = 0;
                savedPlayheadPosition = playheadPos;
                countdownTimer = duration - playheadPos;
            }

            Log.v(TAG, String.format("Processing tick event at %d/%d.", playheadPos, countdownTimer));

            if (stallCounter >= STALL_LIMIT) {
                adInfoTextView.setText(R.string.ad_buffering_text);
            } else {
                // Above one second the format receives whole seconds and a plural suffix, e.g.
                // 17500 gives 17 with "s". 1500 gives 1 without "s", since the suffix needs more
                // than 2000. At 1000 or below the "now" text is shown.
                if (countdownTimer > 1 * SECOND) {
                    String timerTextFormat = resources.getString(R.string.ad_info_text);
                    adInfoTextView.setText(String.format(timerTextFormat, countdownTimer / SECOND, (countdownTimer > 2 * SECOND) ? "s" : ""));
                } else {
                    String nowText = resources.getString(R.string.ad_info_now_text);
                    adInfoTextView.setText(nowText);
                }
            }

            if (linearManager.hasSkipOffset()) {

                // Skip arithmetic in whole seconds. For example, a start of 60000 and an offset of
                // 5000 give a skip point of 65; at an original playhead of 62400, that is 62, so 3
                // seconds remain and "s" is appended.
                int startPos = linearManager.getStartPosition() / SECOND;
                int skipOffset = linearManager.getSkipOffset() / SECOND;
                int skipPos = startPos + skipOffset;

                Log.v(TAG, String.format("Setting up the skip ad text at positions (playhead/start/skip) {%d/%d/%d} using skip offset {%d}.",
                        originalPlayheadPos, startPos, skipPos, skipOffset));

                if (skipPos > originalPlayheadPos) {
                    String timerTextFormat = resources.getString(R.string.you_can_skip_text);
                    skipAdTextView.setText(String.format(timerTextFormat, skipPos - originalPlayheadPos, (skipPos - originalPlayheadPos >= 2 ? "s" : "")));
                    enableSkipButtonFocus(false);
                } else {
                    // Until the text changes away from the skip label, this branch runs only once
                    // per skip point, so the click listener is not rebuilt and focus is not
                    // re-requested on every tick.
                    if (!skipAdTextView.getText().equals(resources.getString(R.string.skip_text))) {
                        Log.v(TAG, "Setting up the skip ad text view to allow skipping.");
                        skipAdTextView.setText(resources.getString(R.string.skip_text));
                        skipAdTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the listener first means a second tap cannot emit a
                                // second seek.
                                skipAdTextView.setOnClickListener(null);
                                // When this linear ends exactly where the segment ends, no ad
                                // follows in the segment, so the countdown strip is hidden too.
                                if (linearManager.getEndPosition() == adSegmentManager.getEndPosition()) {
                                    adInfoOverlayView.setVisibility(View.INVISIBLE);
                                }
                                skipAdOverlayView.setVisibility(View.INVISIBLE);
                                @SuppressWarnings("serial")
                                Map<String, Object> properties = new HashMap<String, Object>() {
                                    {
                                        // Seeks to the linear's end on the stitched timeline in
                                        // milliseconds, i.e. its start position plus its VAST
                                        // duration.
                                        int skipPointInMillis = linearManager.getEndPosition();
                                        put("seekPosition", skipPointInMillis);
                                        put("originalSeekPosition", skipPointInMillis);
                                    }
                                };
                                eventEmitter.emit("seekTo", properties);
                                // The skip trackers are read from the linear current at click
                                // time.
                                skipTracking(linearManager.getCurrent());
                            }
                        });

                        enableSkipButtonFocus(true);
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        private void skipTracking(Linear linear) {
            List<String> trackers = new ArrayList<String>();
            for (Tracking tracking : linear.getTrackingEvents()) {
                switch (tracking.getEventAsEnum()) {
                case SKIP:
                    trackers.add(tracking.getText());
                    break;
                }
            }
            SendTrackerTask ast = new SendTrackerTask();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackers.toArray(new String[0]));
            } else {
                ast.execute(trackers.toArray(new String[0]));
            }
        }

    }

    private class AdSegmentEndedHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "Processing an endAdSegment event.");
            // Hide the overlays and clear the ad state.
            reset();
        }
    }

    private class AdSegmentStartedHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "Processing a startAdSegment event.");

            // The handler acts only on an AdSegment payload; anything else is logged and leaves
            // the current state untouched.
            Object segment = event.properties.get("vmapAdSegment");
            if (segment instanceof AdSegment) {
                Log.d(TAG, "Processing a valid ad segment started event.");
                AdSegment adSegment = (AdSegment) segment;
                adSegmentManager.setCurrent(adSegment);
                // Replaces the content position stored by setCurrent with the segment's stitched
                // position, which the end position and skip comparisons use.
                adSegmentManager.setStartPosition(event.getIntegerProperty("stitchedPosition"));

                // The countdown strip appears here. It assumes adDataReady has already built the
                // overlay.
                adInfoOverlayView.setVisibility(View.VISIBLE);
                // Seeds the time left with the full segment duration until the first progress tick
                // recomputes it.
                countdownTimer = ((AdSegment) segment).getDuration();
                savedPlayheadPosition = -1;
            } else {
                logInvalidPayload(segment, AdSegment.class.getSimpleName());
            }
        }
    }

    private class AdSegmentManager extends AbstractEventManager {

        AdSegment getCurrent() {
            // Returns null when nothing is held or the held object is not an AdSegment.
            return data instanceof AdSegment ? (AdSegment) data : null;
        }

        @Override
        int getDuration() {
            return getCurrent() != null ? getCurrent().getDuration() : -1;
        }

        @Override
        void setCurrent(XppBase data) {
            super.setCurrent(data);
            // Assumes the data is an AdSegment, because getCurrent() is dereferenced without a
            // check.
            startPosition = getCurrent().getContentPosition();
        }

        int getEndPosition() {
            // End position on the stitched timeline: start plus segment duration, or -1 with no
            // current segment.
            int position = getCurrent() != null ? startPosition + getCurrent().getDuration() : -1;

            return position;
        }

    }

    private class LearnMoreClickHandler implements View.OnClickListener {

        private final String TAG = LearnMoreClickHandler.class.getSimpleName();

        /**
         * Set only when the given context is an Activity; the browser intent is started through
         * it.
         */
        private Activity activity = null;

        /**
         * Click data of the current linear, replaced on every clickThroughLinear event and null
         * until one carries a VideoClicks payload.
         */
        private VideoClicks videoClicks;

        @SuppressWarnings("unchecked")
        public LearnMoreClickHandler(Context context, EventEmitter eventEmitter) {
            super();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            registerClickThroughListener(eventEmitter);
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // Acts only when a click-through with a parseable URI is known. Each click tracker is
            // then sent by its own task before the browser is opened.
            if (videoClicks != null && videoClicks.getClickThrough() != null && videoClicks.getClickThrough().getTextAsUri() != null) {
                for (ClickTracking clickTracking : videoClicks.getClickTrackingList()) {
                    SendTrackerTask sendTrackerTask = new SendTrackerTask();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        sendTrackerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, clickTracking.getText());
                    } else {
                        sendTrackerTask.execute(clickTracking.getText());
                    }
                }

                ClickThrough clickThrough = videoClicks.getClickThrough();

                try {
                    // Opens the click-through address with ACTION_VIEW. Any failure, such as no
                    // app to handle the URI, is caught and logged with the click-through's id and
                    // text.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough.getText()));
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    String id = clickThrough.getId();
                    String text = clickThrough.getText();
                    Log.e(TAG, String.format("Could not start the browser on URL: %s, for <ClickThrough> with identifier '%s'.", text, id), ex);
                }
            }
        }

        private void registerClickThroughListener(EventEmitter eventEmitter) {
            addListener("clickThroughLinear", new EventListener() {
                @Override
                @Default
                public void processEvent(Event event) {
                    // Clears the old click data and hides the link first, so a linear without
                    // valid clicks never shows a stale learn-more link.
                    videoClicks = null;

                    learnMoreTextView.setVisibility(View.INVISIBLE);
                    Object clicks = event.properties.get("vastVideoClicks");
                    if (clicks instanceof VideoClicks) {
                        videoClicks = (VideoClicks) clicks;
                        int trackerCount = videoClicks.getClickTrackingList().size();
                        ClickThrough clickThrough = videoClicks.getClickThrough();
                        // The link stays hidden on TV even when a click-through exists.
                        if (!isTvMode && clickThrough != null && clickThrough.getTextAsUri() != null) {
                            learnMoreTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.e(TAG, "Handled an invalid CLICK_THROUGH_LINEAR event: no valid VMAP_VIDEO_CLICKS property value was found.");
                    }
                }
            });
        }
    }

    private class LinearManager extends AbstractEventManager {

        Linear getCurrent() {
            // Returns null when nothing is held or the held object is not a VAST Linear.
            return data instanceof Linear ? (Linear) data : null;
        }

        @Override
        int getDuration() {
            return getCurrent() != null ? getCurrent().getDurationAsPosition() : -1;
        }

        boolean hasSkipOffset() {
            // The linear reports -1 when it has no skip offset, so -1 and no linear both count as
            // not skippable.
            boolean hasOffset = getCurrent() != null ? getCurrent().getSkipoffsetAsPosition() != -1 : false;

            return hasOffset;
        }

        int getSkipOffset() {
            int offset = getCurrent() != null ? getCurrent().getSkipoffsetAsPosition() : -1;
            return offset;
        }

        int getEndPosition() {
            // End position on the stitched timeline in milliseconds: start plus linear duration,
            // or -1 with no linear. The skip click seeks here.
            int position = getCurrent() != null ? startPosition + getCurrent().getDurationAsPosition() : -1;

            return position;
        }
    }

    private class LinearStartedHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "Processing a startLinear event.");
            Object linear = event.properties.get("vastLinear");

            if (linear instanceof Linear) {

                linearManager.setCurrent((Linear) linear);
                // The stitched position becomes the start that the skip point and end position are
                // measured from.
                linearManager.setStartPosition(event.getIntegerProperty("stitchedPosition"));

                Log.d(TAG, String.format("Starting a valid linear of length {%d} at position {%d}.", linearManager.getDuration(),
                        linearManager.getStartPosition()));

                // The skip layer is shown only for skippable linears, and the progress handler
                // fills in its text.
                if (linearManager.hasSkipOffset()) {
                    skipAdOverlayView.setVisibility(View.VISIBLE);
                } else {
                    skipAdOverlayView.setVisibility(View.INVISIBLE);
                }
                // Clears any skip listener left from the previous linear, so nothing can be tapped
                // until this linear's skip point is reached.
                skipAdTextView.setOnClickListener(null);
            } else {
                logInvalidPayload(linear, Linear.class.getSimpleName());
            }
        }
    }

    private class WillChangeVideoHandler implements EventListener {

        /**
         * Hides both overlays and clears the segment and linear managers, but leaves the countdown
         * and saved playhead as they are. Unlike reset(), it calls the managers without null
         * checks.
         */
        @Override
        public void processEvent(Event event) {
            if (adInfoOverlayView != null) {
                adInfoOverlayView.setVisibility(View.INVISIBLE);
            }

            if (skipAdOverlayView != null) {
                skipAdOverlayView.setVisibility(View.INVISIBLE);
            }

            adSegmentManager.reset();
            linearManager.reset();
        }

    }
}
