// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// item's audio tracks are known, with the one it plays.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.audio.AudioTrack;

import java.util.List;

public class AudioTracksEvent {
    private final List<AudioTrack> audioTracks;
    private final int currentTrackIndex;

    public AudioTracksEvent(List<AudioTrack> audioTracks) {
        this(audioTracks, 0);
    }

    public AudioTracksEvent(List<AudioTrack> audioTracks, int currentTrackIndex) {
        this.audioTracks = audioTracks;
        this.currentTrackIndex = currentTrackIndex;
    }

    public int getCurrentTrackIndex() {
        return currentTrackIndex;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }
}
