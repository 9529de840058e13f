// Stand-in for the JW Player Android SDK (not served here): the listeners of the player's playback
// events.
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;

public interface VideoPlayerEvents {
    interface OnPlayListener extends EventListener {
        void onPlay(PlayEvent event);
    }

    interface OnPauseListener extends EventListener {
        void onPause(PauseEvent event);
    }

    interface OnBufferListener extends EventListener {
        void onBuffer(BufferEvent event);
    }

    interface OnErrorListener extends EventListener {
        void onError(ErrorEvent event);
    }

    interface OnCompleteListener extends EventListener {
        void onComplete(CompleteEvent event);
    }

    interface OnSeekedListener extends EventListener {
        void onSeeked(SeekedEvent event);
    }

    interface OnTimeListener extends EventListener {
        void onTime(TimeEvent event);
    }
}
