/*
 * An expandable list that feeds its own touch and scroll events to a ScrollOffsetTracker before
 * anything else sees them. The constructor registers this view as the list's scroll listener
 * through super. Each scroll callback goes to the tracker and then to the caller's listener if one
 * is set.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import app.ui.widget.ScrollOffsetTracker;

public class ExpandableListView extends android.widget.ExpandableListView implements AbsListView.OnScrollListener, ScrollOffsetTracker.ListViewAccess {

    /**
     * The caller's listener. While it is null, scroll events reach only the tracker.
     */
    private AbsListView.OnScrollListener scrollListener;

    private final ScrollOffsetTracker scrollHelper = new ScrollOffsetTracker(this);

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch for which the tracker returns true is never dispatched to the list itself.
        return scrollHelper.onTouchEvent(ev)
                || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollHelper.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);

        if(scrollListener != null) {
            scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        scrollHelper.onScrollStateChanged(listView, scrollState);

        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(listView, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        //This view stays the real scroll listener and forwards events to the given one
        scrollListener = listener;
    }
}
