// Stand-in for the JW Player Android SDK's internals (not served here): the app's full-screen
// handler and whether full screen uses the layout flags.
package fullscreen;

import com.jwplayer.pub.api.fullscreen.FullscreenHandler;

public class FullscreenState {
    public FullscreenHandler fullscreenHandler;
    public boolean useFullscreenLayoutFlags;
}
