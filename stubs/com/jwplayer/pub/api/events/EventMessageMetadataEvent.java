// Stand-in for the JW Player Android SDK (not served here): the event its player sends for an
// event message in the stream's metadata.
package com.jwplayer.pub.api.events;

public class EventMessageMetadataEvent {
}
