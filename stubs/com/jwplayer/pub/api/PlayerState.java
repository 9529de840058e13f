// Stand-in for the JW Player Android SDK (not served here): the states of its player.
package com.jwplayer.pub.api;

public enum PlayerState {
    IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR
}
