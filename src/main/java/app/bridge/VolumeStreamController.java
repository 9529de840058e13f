/*
 * Switches the activity's volume-key stream around playback. The constructor subscribes to
 * before-play events on the ad event bus, and to complete and pause events on the playback event
 * bus. Before play, the volume keys are bound to the music stream; on completion or pause they go
 * back to the default stream. Each handler does nothing when the context is not an Activity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import events.AdEventBus;
import events.ErrorEvents;
import eventtypes.AdEventType;
import eventtypes.PlaybackEventType;

public final class VolumeStreamController implements AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnPauseListener {
    private Context context;

    public VolumeStreamController(Context context, ErrorEvents playbackEvents, AdEventBus adEventBus) {
        this.context = context;
        adEventBus.addListener(AdEventType.BEFORE_PLAY, this);
        playbackEvents.addListener(PlaybackEventType.COMPLETE, this);
        playbackEvents.addListener(PlaybackEventType.PAUSE, this);
    }

    @Override // com.jwplayer.pub.api.events.listeners.AdvertisingEvents.OnBeforePlayListener
    public final void onBeforePlay(BeforePlayEvent beforePlayEvent) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(3);
        }
    }

    @Override // com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnCompleteListener
    public final void onComplete(CompleteEvent completeEvent) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(Integer.MIN_VALUE);
        }
    }

    @Override // com.jwplayer.pub.api.events.listeners.VideoPlayerEvents.OnPauseListener
    public final void onPause(PauseEvent pauseEvent) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).setVolumeControlStream(Integer.MIN_VALUE);
        }
    }
}
