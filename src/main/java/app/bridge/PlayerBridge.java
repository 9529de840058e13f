/*
 * Contract for the bridge object that resets, clears and releases the player and exposes its
 * JsBridge.
 */
package app.bridge;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

/** Outward contract notified of player events/state. */
public interface PlayerBridge {
    void clear();
    void reset();
    void setControlsVisible(boolean visible);
    void onCueMarkers(List<CueMarker> markers);
    void release();
    void setPosition(double ms);
    JsBridge getJsBridge();
}
