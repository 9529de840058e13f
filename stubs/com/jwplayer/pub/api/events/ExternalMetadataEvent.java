// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an
// item of the app's external metadata is reached.
package com.jwplayer.pub.api.events;

public class ExternalMetadataEvent {
}
