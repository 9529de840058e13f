// Stand-in for the JW Player Android SDK's internals (not served here): what the control bar hears
// from the player view: a tap on the video, the cue markers of the item, and the request to tell
// the web player that the bar shows or hides.
package callbacks;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

public interface UiLayerCallbacks {
    void displayClick();

    void onCueMarkers(List<CueMarker> markers);

    void dispatchControlBarVisibilityEvent(boolean visible);
}
