// Stand-in for the JW Player Android SDK (not served here): shows or hides the views over the
// player together.
package com.jwplayer.ui;

import android.view.View;

import java.util.List;

public final class OverlayViewHelper {
    private OverlayViewHelper() {
    }

    public static void setVisibility(List<OverlayView> views, boolean visible) {
        for (OverlayView view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
