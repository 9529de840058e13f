// Stand-in for the JW Player Android SDK's internals (not served here): what puts the player view
// in and out of full screen.
package fullscreen;

public interface FullscreenHandler {
    void setFullscreen(boolean fullscreen);
}
