/*
 * Callbacks for a list's scroll offset, fling velocity and scroll state, each passed as a plain
 * int.
 */
package scroll;

/**
 * Hears the scroll of a list as ScrollOffsetTracker measures it.
 */
public interface ScrollListener {
    void onScrollOffset(int offsetY);

    void onFling(int velocityY);

    void onScrollStateChanged(int scrollState);
}
