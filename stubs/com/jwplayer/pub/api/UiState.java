// Stand-in for the JW Player Android SDK (not served here): the states its player controls show.
package com.jwplayer.pub.api;

public enum UiState {
    IDLE, LOADING, PLAYING, PAUSED
}
