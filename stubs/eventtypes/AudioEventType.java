// Stand-in for the JW Player Android SDK (not served here): the topics of the audio track events on
// its internal event bus.
package eventtypes;

public enum AudioEventType {
    AUDIO_TRACKS, AUDIO_TRACK_CHANGED
}
