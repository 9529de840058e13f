// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it is
// about to play.
package com.jwplayer.pub.api.events;

public class BeforePlayEvent {
}
