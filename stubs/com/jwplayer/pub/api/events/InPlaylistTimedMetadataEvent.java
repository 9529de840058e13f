// Stand-in for the JW Player Android SDK (not served here): the event its player sends for timed
// metadata of the playlist.
package com.jwplayer.pub.api.events;

public class InPlaylistTimedMetadataEvent {
}
