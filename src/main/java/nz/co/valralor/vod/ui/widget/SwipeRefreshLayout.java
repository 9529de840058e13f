package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valralor.android.R;

/**
 * Custom implementation of the {@code SwipeRefreshLayout} that checks nested children for scrolling.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColorScheme();
    }

    /**
     * Checks each child and, recursively, all of its descendants for the ability to
     * scroll up.
     *
     * @return {@code true} if the layout can scroll up (does have children and children can scroll)
     */
    @Override
    public boolean canChildScrollUp() {
        // Every child is inspected, since the progress circle sits before the content. With no
        // children nothing blocks the refresh gesture, and -1 asks whether content can still
        // scroll toward the top.
        for (int n = getChildCount() - 1; n >= 0; n--) {
            if (canScrollRecursively(getChildAt(n), -1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that returns true as soon as any view in the subtree can scroll in the
     * given direction (negative for up, positive for down).
     */
    private static boolean canScrollRecursively(View view, int direction) {
        // Stop if the child can scroll; no need to explore further
        if (view.canScrollVertically(direction)) {
            return true;
        }

        // If the views can't scroll, but are ViewGroups, try all children
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;

            // Recursively stop if any children can scroll up
            for (int n = viewGroup.getChildCount() - 1; n >= 0; n--) {
                if (canScrollRecursively(viewGroup.getChildAt(n), direction)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void applyColorScheme() {
        setProgressBackgroundColorSchemeResource(R.color.dark_grey);
        setColorSchemeResources(R.color.watermelon);
    }
}
