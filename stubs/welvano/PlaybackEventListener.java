// Stand-in for the JW Player Android SDK's internals (not served here): what hears an ExoPlayer's
// and its media source's events for the track provider; the stand-in hears nothing.
package welvano;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import tracks.TrackProvider;

public class PlaybackEventListener implements Player.EventListener, MediaSourceEventListener {
    public PlaybackEventListener(DefaultTrackSelector trackSelector, TrackProvider trackProvider) {
    }
}
