// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// last item of the playlist has played.
package com.jwplayer.pub.api.events;

public class PlaylistCompleteEvent {
}
