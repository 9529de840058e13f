// Stand-in for the JW Player Android SDK (not served here): a layer of the player controls that
// another menu can hide while it is open.
package com.jwplayer.ui;

public interface MenuLayer {
    void setHidden(boolean hidden);
}
