// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// item's audio tracks are known.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.audio.AudioTrack;

import java.util.List;

public class AudioTracksEvent {
    private final List<AudioTrack> audioTracks;

    public AudioTracksEvent(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }
}
