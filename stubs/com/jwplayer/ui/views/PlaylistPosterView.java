// Stand-in for the JW Player Android SDK (not served here): one item of the playlist shelf, its
// poster image and title. Its play icon, length and just-watched badge are not drawn here.
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaylistPosterView extends LinearLayout {
    public final ImageView posterImage;
    public final TextView titleView;

    public PlaylistPosterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        posterImage = new ImageView(context);
        titleView = new TextView(context);
        addView(posterImage);
        addView(titleView);
    }

    public void setPlayIconVisibility(boolean visible) {
    }

    public void setDuration(int seconds) {
    }

    public void setJustWatchedVisibility(boolean visible) {
    }
}
