/*
 * Commands a caller can send to the player: transport control, seeking and volume, playlist
 * navigation and edits given as JSON text, cue markers, flags and metadata key-value pairs.
 */
package app.bridge;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

/** Command surface for controlling the player. */
public interface PlayerControls {
    void play();
    void stop();
    void previous();
    void next();
    void replay();
    void setFlag(String flag, boolean enabled);
    void loadPlaylistItem(String jsonItem);
    void seek(double position);
    void setVolume(float volume);
    void skipPlaylistItem();
    void modifyPlaylistItem(String jsonItem);
    void setCueMarkers(List<CueMarker> markers);
    void sendMetadata(String key, String value);
    void pause();
}
