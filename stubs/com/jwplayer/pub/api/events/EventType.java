// Stand-in for the JW Player Android SDK (not served here): the kinds of player event a listener
// can be added for.
package com.jwplayer.pub.api.events;

public enum EventType {
    PLAY, PAUSE, BUFFER, ERROR, COMPLETE, SEEKED, TIME
}
