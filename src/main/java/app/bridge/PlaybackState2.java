package app.bridge;

import java.util.Locale;

/** Playback states whose {@link #toString()} is the lowercase name. */
public enum PlaybackState2 {
    PLAYING, PAUSED, LOADING, BUFFERING, READY, COMPLETE;

    @Override
    public String toString() {
        // Player state names that are exposed to JS are lowercase.
        return super.toString().toLowerCase(Locale.US);
    }
}
