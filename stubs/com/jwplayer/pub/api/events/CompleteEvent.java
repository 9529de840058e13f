// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the item has played to its end.
package com.jwplayer.pub.api.events;

public class CompleteEvent {
}
