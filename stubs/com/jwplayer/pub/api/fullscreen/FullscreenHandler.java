// Stand-in for the JW Player Android SDK (not served here): what the app gives the player to go in
// and out of full screen.
package com.jwplayer.pub.api.fullscreen;

/**
 * The SDK's FullscreenHandler also declares onFullscreenRequested, onFullscreenExitRequested and
 * updateLayoutParams; this stub asks for neither.
 */
public interface FullscreenHandler {
    void onAllowRotationChanged(boolean allowRotation);

    void setUseFullscreenLayoutFlags(boolean useFlags);
}
