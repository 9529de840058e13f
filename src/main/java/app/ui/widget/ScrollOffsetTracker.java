/*
 * Turns list scroll callbacks into pixel deltas of the content offset and passes them to
 * registered ScrollListeners, together with scroll state changes and fling velocities. onScroll
 * compares the first visible position and its child's top with the values from the previous call,
 * and sums the item heights in between to get the delta. Item heights are cached per position,
 * with divider heights added. onTouchEvent must be fed the list's touch events so a
 * VelocityTracker exists. onScrollStateChanged then posts a fling with the last computed y
 * velocity when the list starts flinging or a touch scroll ends.
 */
package app.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsListView;

import scroll.ScrollListener;

import java.util.ArrayList;

/**
 * Tracker for {@link android.widget.AbsListView.OnScrollListener ListView scroll} events.
 * <p/>
 * Computes the vertical offset change between scroll events and dispatches it, together with scroll state changes and fling
 * velocities, to the registered listeners.
 */
public class ScrollOffsetTracker implements AbsListView.OnScrollListener {
    /**
     * Log tag
     */
    public static final String LOG_TAG;

    static {
        // Tag passed to the debug log call in onScroll.
        LOG_TAG = "c";
    }

    /**
     * Kept in registration order, but every dispatch walks it from the end, so the listener added
     * last is notified first.
     */
    private final ArrayList<ScrollListener> listeners = new ArrayList<>();

    /**
     * Last measured height per adapter position, filled from visible children so getItemHeight can
     * still size rows that have scrolled off screen.
     */
    private final SparseIntArray heightCache;
    /**
     * Bound to the main looper, so the posted fling dispatch runs on the main thread in a later
     * message.
     */
    private final Handler handler;

    private final ListViewAccess listView;

    //TouchTracking
    private VelocityTracker velocityTracker;
    /**
     * Copies taken with obtainNoHistory, because the event passed to a touch handler may be reused
     * after it returns; the previous copy is recycled before it is replaced.
     */
    private MotionEvent downEvent;
    private MotionEvent upEvent;

    /**
     * Last state seen by onScrollStateChanged; onScroll also reads it to detect a touch scroll
     * that began without a state callback.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * The first visible position and its child's top from the previous onScroll call, which are
     * the baseline for the next delta.
     */
    private int lastFirstVisible = 0;
    private int lastOffset = 0;

    /**
     * Constructor for tracking.
     *
     * @param listView {@link android.widget.ListView} to keep track of.
     */
    public ScrollOffsetTracker(final ListViewAccess listView) {
        this.heightCache = new SparseIntArray();
        this.handler = new Handler(Looper.getMainLooper());
        this.listView = listView;
    }

    /**
     * Register a listener for offset, scroll state and fling events.
     *
     * @param listener the {@link ScrollListener} to add
     */
    public void addScrollListener(final ScrollListener listener) {
        listeners.add(listener);
    }

    /**
     * Used as the default height for positions that were never cached; returns 0 when the list has
     * no children.
     */
    private int getFirstChildHeight() {
        return listView.getChildCount() > 0 ? listView.getChildAt(0).getHeight() + (listView.getFirstVisiblePosition() > 0 ? listView.getDividerHeight() : 0) : 0;
    }

    /**
     * A value of -1 marks an uncached position. Example: uncached position 5 with def 100 and
     * divider 2 gives 102; position 0 gets no divider.
     */
    private int getItemHeight(final int position, final int def) {
        final Integer height = heightCache.get(position, -1);
        return (height != -1 ? height : def) + (position > 0 ? listView.getDividerHeight() : 0);
    }

    /**
     * Maps child index to adapter position by subtracting the first visible position, so the list
     * must have a child for every position up to the last visible one.
     */
    private void cacheItemHeights() {
        final int firstPos = listView.getFirstVisiblePosition();
        final int lastPos = listView.getLastVisiblePosition();
        for (int i = firstPos; i <= lastPos; ++i) {
            heightCache.put(i, listView.getChildAt(i - firstPos).getHeight());
        }
    }

    /**
     * Subtracts the divider above the item (except at position 0), so that the offset counts from
     * the divider, matching the heights from getItemHeight.
     */
    private int getFirstChildTop() {
        return listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() - (listView.getFirstVisiblePosition() > 0 ? listView.getDividerHeight() : 0) : 0;
    }

    /**
     * This must be called by the target list views touch listener to work.
     *
     * @param ev {@link MotionEvent} from touch event
     *
     * @return silently <code>false</code>
     */
    public boolean onTouchEvent(final MotionEvent ev) {
        // Always returns false, so the list still handles the event itself.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtainNoHistory(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                }
                if (upEvent != null) {
                    upEvent.recycle();
                }
                upEvent = MotionEvent.obtainNoHistory(ev);
                break;
        }
        return false;
    }

    protected void onFling(final MotionEvent event1, final MotionEvent event2, final float velocityY) {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            listeners.get(i).onFling((int) velocityY);
        }
    }

    /**
     * Dispatch a computed scroll event for all listeners (reversed).
     *
     * @param offsetY        the computed vertical offset (delta) changed
     * @param requestedByTap <code>true</code> if dispatched while in touch scroll state.
     */
    public void dispatchOffset(final int offsetY, final boolean requestedByTap) {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            listeners.get(i).onScrollOffset(offsetY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Positive delta means content moved toward later items. Example: first visible stays 3
        // while its top goes from -30 to -50, giving a delta of 20.
        final int top = getFirstChildTop();
        final boolean offsetChanged = lastOffset != top;
        if (firstVisibleItem != lastFirstVisible || offsetChanged) {
            // The scroll position changed
            cacheItemHeights();
            final int firstHeight = getFirstChildHeight();
            int tapScrollOffset;
            if (firstVisibleItem < lastFirstVisible) {
                tapScrollOffset = lastOffset - firstHeight - top;
                for (int i = firstVisibleItem + 1; i < lastFirstVisible; i++) {
                    tapScrollOffset -= getItemHeight(i, firstHeight);
                }
            } else if (firstVisibleItem > lastFirstVisible) {
                // Example: the old first item is 2 at offset -30, the new one is 4 at top -10, and
                // cached heights plus divider are 102 for 2 and 82 for 3. This gives 102 - 30 + 10
                // = 72, plus 82 = 154.
                tapScrollOffset = getItemHeight(lastFirstVisible, firstHeight) + lastOffset - top;
                for (int i = lastFirstVisible + 1; i < firstVisibleItem; i++) {
                    tapScrollOffset += getItemHeight(i, firstHeight);
                }
            } else {
                tapScrollOffset = lastOffset - top;
            }
            // Movement while a tracker exists but the state is still idle is reported as
            // TOUCH_SCROLL first, so listeners see the state before the offset.
            if (velocityTracker != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                ads.logging.DebugLog.INSTANCE.d(LOG_TAG, null, () -> "Compensate for touch state");
            }
            dispatchOffset(tapScrollOffset, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        // Stored on every call, even when nothing changed, so the next delta is measured against
        // this layout.
        lastFirstVisible = firstVisibleItem;
        lastOffset = top;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Fires on FLING, and also when a touch scroll goes straight to IDLE (finger lifted
        // without a fling). The velocity is read now, before the post.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            final float yVelocity = velocityTracker == null ? 0f : velocityTracker.getYVelocity();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFling(downEvent, upEvent, yVelocity);
                    downEvent = upEvent = null;
                }
            });
        }
        // The new state is stored before listeners are notified, so anything called from them sees
        // it.
        this.scrollState = scrollState;
        for (int i = listeners.size() - 1; i >= 0; --i) {
            listeners.get(i).onScrollStateChanged(scrollState);
        }
    }

    /**
     * Access to the layout state of the tracked list view.
     */
    public interface ListViewAccess {
        /**
         * The tracked list's layout as onScroll observes it; child index 0 is assumed to be the
         * item at getFirstVisiblePosition.
         */
        int getChildCount();

        View getChildAt(int index);

        int getFirstVisiblePosition();

        int getLastVisiblePosition();

        int getDividerHeight();
    }
}
