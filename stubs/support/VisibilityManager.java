// Stand-in for the JW Player Android SDK's internals (not served here): what tells the web player
// that the host shows or hides the player (the stand-in tells nothing).
package support;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import app.events.ControlState;

public class VisibilityManager {
    public VisibilityManager(Lifecycle lifecycle, Handler handler, ControlState playlistEvents) {
    }
}
