/*
 * Builds a DaiAdsManager together with its ImaDaiStreamPlayer. The same logger, marker sink,
 * playlist and first-frame buses go to both objects, and the player event bus goes only to the
 * stream player. The manager's constructor then creates the IMA loader and subscribes to player
 * events.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.jwplayer.core.bus.PlayerEventBus;

import java.util.ArrayList;
import java.util.List;

import adevents.AdEventsListener;

import app.bridge.PlayerBridge;

import eventbus.EventBus;

import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;
import app.eventtypes.TimeEventType;

/**
 * <p>
 * This class is responsible for creating new instances of {@link DaiAdsManager}.
 */
public final class DaiAdsManagerFactory {

    /**
     * Creates a new instance of a {@link DaiAdsManager}.
     */
    public static DaiAdsManager create(Context context, Lifecycle lifecycle, PlayerBridge markerSink, EventBus<PlaybackEventType> firstFrameRegistry, EventBus<PlaylistEventType> playlistItemRegistry, EventBus<TimeEventType> timeRegistry, ViewGroup adContainer, PlayerEventBus eventBus, List<View> overlays, ImaSdkSettings sdkSettings, AdEventsListener analyticsConfig) {
        // Every message is dropped, because logMessage has an empty body. Logging in the manager
        // and the stream player therefore produces no output.
        DaiAdsManager.Logger logger = message -> logMessage(message);
        ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback> callbackList = new ArrayList();
        ImaDaiStreamPlayer streamPlayer = new ImaDaiStreamPlayer(callbackList, logger, eventBus,  playlistItemRegistry, firstFrameRegistry, markerSink);
        // The stream player is created first because the manager's constructor attaches it to the
        // display container straight away.
        return new DaiAdsManager(context, lifecycle, streamPlayer, logger, markerSink, firstFrameRegistry, playlistItemRegistry, timeRegistry, adContainer, overlays, sdkSettings, analyticsConfig);
    }

    private static void logMessage(String message) {
        // No op.
    }
}
