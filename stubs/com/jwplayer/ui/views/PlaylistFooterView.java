// Stand-in for the JW Player Android SDK (not served here): the button closing the playlist shelf.
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

public class PlaylistFooterView extends FrameLayout {
    public PlaylistFooterView(Context context) {
        super(context);
    }
}
