// Stand-in for the JW Player Android SDK (not served here): the states of a cast session as its
// cast menu shows them.
package com.jwplayer.ui.state;

public enum CastingState {
    CONNECTING, CONNECTED, DISCONNECTED, ERROR
}
