// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it waits for data.
package com.jwplayer.pub.api.events;

public class BufferEvent {
}
