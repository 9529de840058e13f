// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// first frame of an item is shown.
package com.jwplayer.pub.api.events;

public class FirstFrameEvent {
}
