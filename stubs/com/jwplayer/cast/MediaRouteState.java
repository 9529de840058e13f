// Stand-in for the JW Player Android SDK (not served here): the preview thumbnails of an item, the
// one for a position in seconds (null when there is none).
package com.jwplayer.cast;

import android.graphics.Bitmap;

public interface MediaRouteState {
    Bitmap getThumbnail(double position);
}
