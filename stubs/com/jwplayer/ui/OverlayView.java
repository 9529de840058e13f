// Stand-in for the JW Player Android SDK (not served here): a view over the player that the
// playlist overlay shows and hides with itself.
package com.jwplayer.ui;

public interface OverlayView {
    void setVisibility(int visibility);
}
