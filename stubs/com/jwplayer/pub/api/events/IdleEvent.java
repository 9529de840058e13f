// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it has
// stopped and waits.
package com.jwplayer.pub.api.events;

public class IdleEvent {
}
