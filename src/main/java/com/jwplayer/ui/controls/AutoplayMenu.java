/*
 * Holds the autoplay countdown state for the controls: a main-looper Handler, a Runnable that
 * resets the hider's timer, clears its keep-visible flag and sets countdownActive to true, and the
 * player and hider references that Runnable needs. unsubscribe cancels any pending run of the
 * Runnable, and release then drops every reference.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsAutoHider;

import eventbus.LayoutModel;
import app.bridge.PlayerController;

public final class AutoplayMenu extends BaseMenuViewModel {

    private final int DELAY_MS = 1000;
    public Handler mainHandler;
    public PlayerController playlistState;
    public ControlsAutoHider overlay;

    /**
     * Reads overlay when it runs, so it must not run after release has nulled it; unsubscribe
     * removes pending posts from mainHandler first.
     */
    public Runnable autoplayRunnable = new Runnable() {
        @Override
        public void run() {
            overlay.resetHideTimer();
            overlay.setKeepVisible(false);
            countdownActive.setValue(true);
        }
    };

    public MutableLiveData<Boolean> countdownActive = new MutableLiveData<>();

    public AutoplayMenu(PlayerController playlistState,
                        ControlsAutoHider overlay,
                        LayoutModel layoutModel) {
        super(layoutModel);
        this.playlistState = playlistState;
        this.overlay = overlay;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        // After release mainHandler is null, so a later unsubscribe skips the cancel instead of
        // throwing.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(autoplayRunnable);
        }
    }

    @Override
    public final void release() {
        super.release();
        mainHandler = null;
        playlistState = null;
        overlay = null;
    }

    @Override
    public final void subscribe(PlayerConfig config) {
        super.subscribe(config);
    }
}
