/*
 * Decides when the player's controls are shown and hidden. Triggers show listeners at once, but
 * hiding goes through a single pending task posted on the handler, which hides only while playback
 * runs and no flag holds the controls up. Player, playlist, ad and cast events update the playing
 * and casting flags and show or hide listeners; callers set the interacting, keepVisible and
 * focusHeld flags. The hide delay is a static value shared by all instances, switched between 2000
 * ms and an accessibility timeout as accessibility turns on or off. The lifecycle observer removes
 * the constructor's registrations on destroy.
 */
package com.jwplayer.ui;

import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.ui.controls.ControlBarViewModelImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import events.AdEventBus;
import app.events.ControlState;
import events.ErrorEvents;
import events.QualityState;

import eventtypes.AdEventType;
import eventtypes.CastEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;

public final class ControlsAutoHider implements AccessibilityManager.AccessibilityStateChangeListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, CastingEvents.OnCastListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, AutoHideCallbacks {
    /**
     * Starts at 5000 ms. On API 29 and above the constructor replaces it with the system's
     * recommended timeout, using the current value as the base; being static, the result is shared
     * by every instance.
     */
    private static int accessibleTimeoutMillis = 5000;
    /**
     * The delay every hide task waits. It is static and rewritten by onAccessibilityStateChanged,
     * so a change seen by one instance applies to all.
     */
    private static int defaultTimeoutMillis = 2000;
    /**
     * Public and filled by callers; every show and hide in this class walks it, and
     * ControlBarViewModelImpl entries are treated differently while interacting or idle.
     */
    public List<ControlsVisibilityListener> listeners = new ArrayList();
    ErrorEvents playerEvents;
    ControlState playlistEvents;
    AdEventBus advertisingEvents;
    QualityState castingEvents;
    AccessibilityManager accessibilityManager;
    /**
     * Set through setKeepVisible; while true, hideIfIdle does nothing.
     */
    public boolean keepVisible;
    /**
     * While true, hideIfIdle leaves control bar view models visible and setInteracting shows them.
     */
    public boolean interacting;
    /**
     * Public and never set in this class; while true it blocks hideIfIdle.
     */
    public boolean focusHeld;
    /**
     * Set by cast events through setCasting; while true nothing is hidden by the timer, and
     * interaction or stop events show every listener.
     */
    public boolean casting;
    private Handler handler;
    /**
     * The only hide task that can be queued: every scheduling path removes it before posting a
     * replacement, so at most one hide is pending.
     */
    private Runnable pendingHideTask;
    private PrivateLifecycleObserverChh lifecycleObserver;
    /**
     * Set by play and ad-break events and cleared by error, idle, pause and playlist completion;
     * the timed hide happens only while it is true.
     */
    boolean playing;

    public ControlsAutoHider(Lifecycle lifecycle, Handler handler, ErrorEvents playerEvents, ControlState playlistEvents, AdEventBus advertisingEvents, QualityState castingEvents, AccessibilityManager accessibilityManager) {
        this.handler = handler;
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.advertisingEvents = advertisingEvents;
        this.castingEvents = castingEvents;
        this.accessibilityManager = accessibilityManager;
        // API level 29 (Android Q) added getRecommendedTimeoutMillis, so older versions keep 5000
        // ms.
        int VERSION_CODES_Q = 29;
        if (Build.VERSION.SDK_INT >= VERSION_CODES_Q) {
            // Let the system extend the timeout for users who need more time with icons and controls
            accessibleTimeoutMillis = accessibilityManager.getRecommendedTimeoutMillis(accessibleTimeoutMillis, AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_CONTROLS);
        }
        // The observer registers itself on the lifecycle and undoes every registration below on
        // destroy.
        this.lifecycleObserver = new PrivateLifecycleObserverChh(lifecycle, this);
        // Applies the current accessibility state once, since the change listener only reports
        // later changes.
        onAccessibilityStateChanged(this.accessibilityManager.isEnabled());
        this.accessibilityManager.addAccessibilityStateChangeListener(this);
        playerEvents.addListener(PlaybackEventType.PLAY, this);
        playerEvents.addListener(PlaybackEventType.ERROR, this);
        playerEvents.addListener(PlaybackEventType.PAUSE, this);
        playerEvents.addListener(PlaybackEventType.IDLE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        advertisingEvents.addListener(AdEventType.AD_BREAK_START, this);
        advertisingEvents.addListener(AdEventType.AD_BREAK_END, this);
        this.castingEvents.addListener(CastEventType.CAST, this);
    }

    private void hideIfIdle() {
        // Playback stopped, or any of keepVisible, focusHeld or casting, leaves every view as it
        // is. Example: playing and interacting, with nothing else set, hides every listener except
        // ControlBarViewModelImpl instances.
        if (this.playing && !this.keepVisible && !this.focusHeld && !this.casting) {
            for (ControlsVisibilityListener listener : this.listeners) {
                // The control bar stays visible while the user is interacting
                if (this.interacting && listener instanceof ControlBarViewModelImpl) {
                    continue;
                }
                listener.hide();
            }
        }

    }

    public final void updateVisibility(boolean show) {
        // Showing cancels the pending hide and shows every listener. Hiding is never immediate: it
        // posts a hideIfIdle check after defaultTimeoutMillis, such as 2000 ms, or the
        // accessibility timeout when accessibility is on.
        if (show) {
            if (this.pendingHideTask != null) {
                this.handler.removeCallbacks(this.pendingHideTask);
            }

            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ControlsVisibilityListener listener = iterator.next();
                listener.show();
            }
        } else {
            if (this.pendingHideTask != null) {
                this.handler.removeCallbacks(this.pendingHideTask);
            }

            this.pendingHideTask = () -> {
                this.hideIfIdle();
            };
            this.handler.postDelayed(this.pendingHideTask, (long)defaultTimeoutMillis);
        }

    }

    public final void setInteracting(boolean isInteracting) {
        this.interacting = isInteracting;
        // Interaction shows only control bar view models, or every listener while casting, and
        // leaves any pending hide queued; ending interaction schedules a fresh delayed hide.
        if (isInteracting) {
            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(true) {
                ControlsVisibilityListener listener;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    listener = iterator.next();
                } while(!(listener instanceof ControlBarViewModelImpl) && !this.casting);

                listener.show();
            }
        } else {
            if (this.pendingHideTask != null) {
                this.handler.removeCallbacks(this.pendingHideTask);
            }

            this.pendingHideTask = () -> {
                this.hideIfIdle();
            };
            this.handler.postDelayed(this.pendingHideTask, (long)defaultTimeoutMillis);
        }
    }

    @Override
    public final void onAccessibilityStateChanged(boolean enabled) {
        // Enabled switches the hide delay to the accessibility timeout and disabled restores 2000
        // ms; hide tasks already posted keep the delay they were given.
        if (enabled) {
            defaultTimeoutMillis = accessibleTimeoutMillis;
        } else {
            defaultTimeoutMillis = 2000;
        }

    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // The end of any ad break counts as content playing again, but only IMA breaks show every
        // listener; other clients just update the flag.
        this.playing = true;
        if (event.getClient() == AdClient.IMA) {
            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(iterator.hasNext() ) {
                ControlsVisibilityListener listener = iterator.next();
                listener.show();
            }
        }

    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        // An IMA break hides every listener at once, bypassing the timer and the flag checks in
        // hideIfIdle.
        this.playing = true;
        if (event.getClient() == AdClient.IMA) {
            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(iterator.hasNext() ) {
                ControlsVisibilityListener listener = iterator.next();
                listener.hide();
            }
        }

    }

    @Override
    public final void onCast(CastEvent event) {
        this.setCasting(event.isActive());
    }

    /**
     * Shows every view only while interacting or casting. Otherwise only the playing flag changes.
     */
    @Override
    public final void onError(ErrorEvent event) {
        this.playing = false;
        if (this.interacting || this.casting) {
            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(iterator.hasNext() ) {
                ControlsVisibilityListener listener = iterator.next();
                listener.show();
            }
        }

    }

    @Override
    public final void onIdle(IdleEvent event) {
        // While interacting but not casting, every listener except control bar view models is
        // shown; while casting, all of them are.
        this.playing = false;
        if (this.interacting || this.casting) {
            for (ControlsVisibilityListener listener : this.listeners) {
                if (!this.casting && listener instanceof ControlBarViewModelImpl) {
                    continue;
                }
                listener.show();
            }
        }

    }

    @Override
    public final void onPause(PauseEvent event) {
        // Unlike onIdle, the control bar is included; show runs in the loop's update clause after
        // each next().
        this.playing = false;
        if (this.interacting || this.casting) {

            ControlsVisibilityListener listener;
            for (Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.show()) {
                listener = iterator.next();
            }
        }

    }

    @Override
    public final void onPlay(PlayEvent event) {
        this.playing = true;
    }

    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent event) {
        // Same rule as pause: playback stops and every listener is shown only while interacting or
        // casting.
        this.playing = false;
        if (this.interacting || this.casting) {

            ControlsVisibilityListener listener;
            for (Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator(); iterator.hasNext(); listener.show()) {
                listener = iterator.next();
            }
        }

    }

    public final void setKeepVisible(boolean keepVisible) {
        // The flag is set before updateVisibility, so the hide check that runs later sees it. True
        // cancels any pending hide and shows everything; false starts the hide timer.
        this.keepVisible = keepVisible;
        this.updateVisibility(keepVisible);
    }

    @Override
    public final void cancelHide() {
        // Only dequeues the task; the reference is kept, and a later removeCallbacks on it simply
        // has nothing to remove.
        if (this.pendingHideTask != null) {
            this.handler.removeCallbacks(this.pendingHideTask);
        }
    }

    public final void setCasting(boolean isCasting) {
        // Casting start shows every listener; casting end restarts the hide timer so the controls
        // can hide again during playback.
        this.casting = isCasting;
        if (isCasting) {
            Iterator<ControlsVisibilityListener> iterator = this.listeners.iterator();

            while(iterator.hasNext() ) {
                ControlsVisibilityListener listener = iterator.next();
                listener.show();
            }
        } else {
            this.restartHideTimer();
        }

    }

    private void restartHideTimer() {
        // The same replace-then-post sequence as resetHideTimer, used on the casting path.
        if (this.pendingHideTask != null) {
            this.handler.removeCallbacks(this.pendingHideTask);
        }

        this.pendingHideTask = () -> {
            this.hideIfIdle();
        };
        this.handler.postDelayed(this.pendingHideTask, (long)defaultTimeoutMillis);
    }

    @Override
    public final void resetHideTimer() {
        // Each call pushes the hide back by a full delay, because the earlier task is removed
        // before the new one is posted.
        if (this.pendingHideTask != null) {
            this.handler.removeCallbacks(this.pendingHideTask);
        }

        this.pendingHideTask = () -> {
            this.hideIfIdle();
        };
        this.handler.postDelayed(this.pendingHideTask, (long)defaultTimeoutMillis);
    }

    /**
     * Show and hide may be called repeatedly; nothing here checks the listener's current state
     * first.
     */
    public interface ControlsVisibilityListener {
        void show();

        void hide();
    }
}
