// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// is clicked.
package com.jwplayer.pub.api.events;

public class AdClickEvent {
}
