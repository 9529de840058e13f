// Stand-in for the JW Player Android SDK (not served here): loads an image from its URL into a view
// (none: clears it).
package com.jwplayer.ui.images;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView view, String url);
}
