// Stand-in for the JW Player Android SDK (not served here): metadata the app attaches to a span of
// the item.
package com.jwplayer.pub.api.media.playlists;

public class ExternalMetadata {
}
