// Stand-in for the JW Player Android SDK (not served here): the event its player sends when a seek
// has reached its new position.
package com.jwplayer.pub.api.events;

public class SeekedEvent {
}
