// Stand-in for the JW Player Android SDK's internals (not served here): an item's timeline, its
// position and duration in ms.
package app.media;

public interface PlaybackTimeline {
    long getPosition();

    long getDuration();
}
