/*
 * Runs every 500 ms on the tracker's pollHandler and decides whether at least 49% of the player
 * view's area is on screen. The measure is the view's global visible rectangle, clipped to the
 * display size and compared with the view's full width times height. The tracker is notified when
 * the first result is known and then on each change, and the run then reschedules itself.
 */
package welvano;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

final class ViewabilityPoller implements Runnable {
    final ViewabilityTracker tracker;

    ViewabilityPoller(ViewabilityTracker tracker) {
        this.tracker = tracker;
    }

    public final void run() {
        boolean viewable = false;

        View playerView = this.tracker.playerView;
        Context context = playerView.getContext();
        // The view counts as not viewable unless it is shown and its context is an Activity that
        // has a window manager.
        if (playerView.isShown() && context instanceof Activity) {
            WindowManager windowManager = ((Activity)context).getWindowManager();
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                Point screenSize = new Point();
                defaultDisplay.getSize(screenSize);
                int w = screenSize.x;
                int h = screenSize.y;
                float minimumVisiblePercentage = 0.49F;
                Rect screenRect = new Rect(0, 0, w, h);
                Rect r = new Rect();
                playerView.getGlobalVisibleRect(r, new Point());
                // intersect clips the visible rectangle to the screen and returns false when the
                // two do not overlap, which leaves viewable false.
                if (r.intersect(screenRect)) {
                    int dy = r.bottom - r.top;
                    int dx = r.right - r.left;
                    float visibility = (float)(dx * dy);
                    // For example, a 1000x500 view needs 500000 × 0.49 = 245000 visible pixels. A
                    // visible part of 1000x300 = 300000 passes, while 1000x200 = 200000 does not.
                    float vh = (float)(playerView.getWidth() * playerView.getHeight()) * minimumVisiblePercentage;
                    if (visibility >= vh) {
                        viewable = true;
                    }
                }
            }
        }

        // A null value means nothing has been measured yet, so the first run notifies whether the
        // result is true or false.
        if (this.tracker.viewable == null || viewable != this.tracker.viewable) {
            this.tracker.notifyViewable(viewable);
            this.tracker.viewable = viewable;
        }

        this.tracker.viewable = viewable;
        // Each run schedules the next one on the same handler, which keeps polling going.
        this.tracker.pollHandler.postDelayed(this, 500L);
    }
}
