package app.ui.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import viewutils.ViewUtils;

/**
 * Helper class for detecting touch events on the drawables of a {@link TextView}.
 * Drawable indices: 0 left, 1 top, 2 right, 3 bottom.
 */
public class DrawableTouchHandler implements View.OnTouchListener {
    /**
     * Gets a click only when the down and the up both land on the same drawable.
     */
    private final DrawableTouchCallback callback;

    /**
     * -1 means no drawable is held by the current gesture.
     */
    private int pressedIndex = -1;
    /**
     * Added on every side of the drawable's box, in view coordinates; 0 leaves the box unchanged.
     */
    private int extraTouchArea = 0;

    /**
     * Use {@link #setExtraTouchArea(int)} to also detect touches a bit around the icon.
     *
     * @param callback {@link DrawableTouchCallback} to get notified about click events.
     */
    public DrawableTouchHandler(final DrawableTouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the {@link Rect} bounds of one of the compound drawables (if any)
     *
     * @param textView The text view to calculate bounding box from
     * @param index    drawable index: 0 left, 1 top, 2 right, 3 bottom
     * @return The {@link Rect} represents the concrete position of the drawable in the viewport
     */
    private Rect getIconBounds(final TextView textView, final int index) {
        final Drawable drawable = getIconDrawable(textView, index);
        if (drawable == null) {
            return null;
        }

        // Only the drawable's width and height are used; its position is computed from the view's
        // size and padding.
        final Rect bounds = drawable.getBounds(); // Bounds of drawable itself
        int l, t;
        switch (index) {
            case 0: // left
                l = textView.getPaddingLeft();
                // Centred vertically in the padded area. Example: height 100, padding 10 and 10,
                // drawable 20 high gives 10 + 80 / 2 - 10 = 40.
                t = textView.getPaddingTop() + (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 - bounds.height() / 2;
                break;
            case 1: // top
                l = textView.getPaddingLeft() + (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 - bounds.width() / 2;
                t = textView.getPaddingTop();
                break;
            case 2: // right
                // Placed against the right padding.
                l = textView.getWidth() - textView.getPaddingRight() - bounds.width();
                t = textView.getPaddingTop() + (textView.getHeight() - textView.getPaddingBottom() - textView.getPaddingTop()) / 2 - bounds.height() / 2;
                break;
            case 3: // bottom
                l = textView.getPaddingLeft() + (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / 2 - bounds.width() / 2;
                // Placed against the bottom padding.
                t = textView.getHeight() - textView.getPaddingBottom() - bounds.height();
                break;
            default:
                // An unknown index gives null, which containsTouch treats as a miss.
                return null;
        }

        final Rect bbox = new Rect(l, t, l + bounds.width(), t + bounds.height());
        if (this.extraTouchArea != 0) {
            // A negative inset grows the box. Example: a 24x24 icon with 8 becomes 40x40. A
            // negative extraTouchArea shrinks it.
            bbox.inset(-this.extraTouchArea, -this.extraTouchArea);
        }
        return bbox;
    }

    private final Drawable getIconDrawable(final TextView textView, final int index) {
        switch (index) {
            case 0:
                return ViewUtils.getLeftDrawable(textView);
            case 1:
                return ViewUtils.getTopDrawable(textView);
            case 2:
                return ViewUtils.getRightDrawable(textView);
            case 3:
                return ViewUtils.getBottomDrawable(textView);
            default:
                return null;
        }
    }

    /**
     * Helper method to test if an event is on a drawable
     *
     * @param event        The event on a {@link TextView}
     * @param iconLocation icon location as in {@link #getIconBounds(TextView, int)}
     * @return <code>true</code> if the event is touching drawable
     *
     * @see #getIconBounds(TextView, int)
     */
    public boolean containsTouch(final MotionEvent event, final Rect iconLocation) {
        // A null box is a miss. Coordinates are relative to the view and truncated to int.
        return iconLocation == null ? false : iconLocation.contains((int) event.getX(), (int) event.getY());
    }

    public void setExtraTouchArea(final int extraTouchArea) {
        this.extraTouchArea = extraTouchArea;
    }

    /**
     * Calls the callback of the drawable that was pressed and released.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about the event.
     *
     * @return True if the listener has consumed the event, false otherwise.
     *
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Other views are ignored and the event is not consumed.
        if (!(v instanceof TextView)) {
            return false;
        }
        final TextView textView = (TextView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = -1; // Reset
                // Checked as left, top, right, bottom; when enlarged boxes overlap, the first
                // match wins.
                if (containsTouch(event, getIconBounds(textView, 0))) {
                    pressedIndex = 0;
                } else if (containsTouch(event, getIconBounds(textView, 1))) {
                    pressedIndex = 1;
                } else if (containsTouch(event, getIconBounds(textView, 2))) {
                    pressedIndex = 2;
                } else if (containsTouch(event, getIconBounds(textView, 3))) {
                    pressedIndex = 3;
                }
                // Consumed only on a hit; returning true keeps the view's own onTouchEvent from
                // handling this down.
                return pressedIndex != -1;
            case MotionEvent.ACTION_UP:
                // Bounds are recomputed at release; an up outside the pressed drawable gives no
                // click. pressedIndex is not cleared here but is reset by the next down.
                if (pressedIndex == -1 || !containsTouch(event, getIconBounds(textView, pressedIndex))) {
                    return false;
                }
                switch (pressedIndex) {
                    case 0:
                        callback.onLeftClicked(v);
                        break;
                    case 1:
                        callback.onTopClicked(v);
                        break;
                    case 2:
                        callback.onRightClicked(v);
                        break;
                    case 3:
                        callback.onBottomClicked(v);
                        break;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture is dropped without a click and the event is not consumed.
                pressedIndex = -1;
                break;
        }
        return false;
    }

    public interface DrawableTouchCallback {
        void onTopClicked(final View v);

        void onBottomClicked(final View v);

        void onLeftClicked(final View v);

        void onRightClicked(final View v);
    }

    /**
     * Abstract because onRightClicked is left unimplemented; subclasses must provide it.
     */
    public abstract static class NoOpTouchCallback implements DrawableTouchCallback {

        @Override
        public void onTopClicked(View v) {

        }

        @Override
        public void onBottomClicked(View v) {

        }

        @Override
        public void onLeftClicked(View v) {

        }
    }
}
