// Stand-in for the JW Player Android SDK (not served here): a marked point of an item's timeline.
package com.jwplayer.pub.api.media.markers;

public class CueMarker {
}
