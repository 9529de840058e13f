/*
 * Extends the platform LinearLayout so its children can be built from a ListAdapter, checked as
 * list items, and have touches forwarded to another view. A DataSetObserver calls
 * syncChildrenWithAdapter whenever the adapter reports a change, and that method reuses the
 * existing children as convert views. setAdapter and onAttachedToWindow rebuild from scratch, and
 * onDetachedFromWindow drops the adapter-made children. The choiceMode read from XML decides, as
 * each child is added, whether a Checkable child gets this layout as its click listener, and
 * onClick then checks items through setItemChecked. When a passthrough view is set, onTouchEvent
 * reroutes events to it, shifted by the touch-down point and the center recorded in onSizeChanged.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.valralor.android.R;
import viewutils.ViewUtils;

/**
 * LinearLayout with extra goodies
 * - Adapter support
 * - Click listener
 * - Touch event passthrough
 */
public class LinearLayout extends android.widget.LinearLayout implements View.OnClickListener {

    /**
     * Source of the children while non-null; null means children are managed by hand and normal
     * state saving applies.
     */
    private ListAdapter adapter;

    /**
     * Half of the latest width and height, updated in onSizeChanged and used to shift forwarded
     * touch events.
     */
    private final Point centerPoint = new Point();

    /**
     * Where the current gesture started, in this view's coordinates; set only on ACTION_DOWN while
     * a passthrough view is present.
     */
    private final Point touchDownPoint = new Point();

    /**
     * Registered only through setAdapter, which unregisters it from the previous adapter first, so
     * setting the same adapter again does not register it twice.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            syncChildrenWithAdapter();
        }
    };

    /**
     * When non-null, every event that reaches onTouchEvent goes to this view instead of the
     * default handling.
     */
    private View touchPassthroughView;

    /**
     * Defaults to none and is replaced from the choiceMode attribute in loadAttributes.
     */
    private ChoiceMode choiceMode = ChoiceMode.none;

    /**
     * Only the XML constructor exists; attributes are read with no default style attribute or
     * resource.
     */
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0, 0);
    }

    /**
     * Passes child i as the convert view for position i, so an adapter that recycles returns the
     * same view and nothing is re-added. For example, with 3 children and 5 items, positions 0–2
     * are refreshed, then 3 and 4 are built with a null convert view and appended; with 5 children
     * and 3 items, 0–2 are refreshed and the last two children are removed.
     */
    private void syncChildrenWithAdapter() {
        int childCount = this.getChildCount();
        int adapterCount = adapter == null ? 0 : adapter.getCount();
        int minimum = Math.min(childCount, adapterCount);
        for (int i = 0; i < minimum; i++) {
            // Sync the children from the adapter
            View oldView = this.getChildAt(i);
            View newView = adapter.getView(i, oldView, this);
            if (newView != oldView) {
                // The view has been replaced, switch the view to the replacement
                this.removeViewAt(i);
                // Inserting at i keeps the child order equal to the adapter order.
                this.addView(newView, i);
            }
        }
        if (adapterCount > childCount) {
            // Since the adapter has more items, add the new views on the end
            int additionalLength = adapterCount - minimum;
            for (int i = 0; i < additionalLength; i++) {
                // No old view exists for these positions, so the adapter must create one.
                View newView = adapter.getView(minimum + i, null, this);
                this.addView(newView);
            }
        } else if (childCount > minimum) {
            // There are extra views which are no longer in the adapter, remove them from the list
            int count = childCount - minimum;
            for (int i = 0; i < count; i++) {
                // Taking the last child each time removes exactly the trailing extras, since
                // indexes shift after each removal.
                this.removeViewAt(this.getChildCount() - 1);
            }
        }
    }

    /**
     * ViewGroup's other addView overloads route here, so adapter views and inflated children alike
     * get the click hook when they are Checkable and a choice mode is active.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (choiceMode != null && choiceMode != ChoiceMode.none && child instanceof Checkable) {
            child.setOnClickListener(this);
        }
    }

    protected void loadAttributes(AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LinearLayout, defStyleAttrs, defStyleRes);
        // The attribute's integer is used as an ordinal: 0 none, 1 singleChoice, 2 multipleChoice.
        choiceMode = ChoiceMode.values()[a.getInt(R.styleable.LinearLayout_choiceMode, ChoiceMode.none.ordinal())];
        a.recycle();
        ViewUtils.applyAttributes(this, attrs, defStyleAttrs, defStyleRes);
    }

    /**
     * In singleChoice mode the check flag is not read: the child at index becomes checked and
     * every other Checkable child is unchecked, so an index outside 0..childCount-1 leaves all of
     * them unchecked. In other modes only that child is set, and getChildAt returns null for an
     * out-of-range index, so nothing happens.
     */
    public void setItemChecked(int index, boolean check) {
        if (choiceMode == ChoiceMode.singleChoice) {
            // Since only one item is checked, uncheck the other items
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(i == index);
                }
            }
        } else {
            // Check the specific item
            View child = getChildAt(index);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(check);
            }
        }

    }

    /**
     * With an adapter, the children are recreated from it on attach, so neither this view's state
     * nor its children's state is written to the container.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (adapter == null) {
            // Only save the state of the linear layout if we are not using an adapter
            super.dispatchSaveInstanceState(container);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the index of the first checked Checkable child, or -1 when none is checked; in
     * multipleChoice mode, checked items after the first are not reported.
     */
    public int getCheckedItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable && ((Checkable) child).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setAdapter clears the children and re-registers the observer, so the adapter views
        // removed on detach are built again.
        if (adapter != null) {
            setAdapter(adapter); // to re-init all of the views from the adapter
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ViewUtils.acceptClick are dropped before any check state changes.
        if (!ViewUtils.acceptClick()) {
            return;
        }
        if (choiceMode != null && choiceMode != ChoiceMode.none) {
            int index = indexOfChild(v);
            if (v instanceof Checkable) {
                // Outside singleChoice each click flips only the clicked item; in singleChoice the
                // click goes through setItemChecked so the other items are cleared.
                if (choiceMode != ChoiceMode.singleChoice) {
                    ((Checkable) v).toggle();
                    ((Checkable) v).isChecked();
                } else {
                    setItemChecked(index, true);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            removeAllViews(); // the views are rebuilt from the adapter when attached again
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division truncates: a 301 by 201 view gives a center of (150, 100).
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only this view's own touch handling is replaced; touches consumed by children never
        // arrive here.
        if (touchPassthroughView != null) {
            // offsetLocation changes the event in place. Example: with center (150, 100) and
            // touch-down at (40, 30), the offset is (110, 70), so the down event arrives at (150,
            // 100) and a move to (60, 35) arrives at (170, 105). The passthrough's return value
            // becomes this view's result.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Remember where the touch started
                touchDownPoint.x = (int) event.getX();
                touchDownPoint.y = (int) event.getY();
            }
            // Shift the event by the offset between the center of this view and the touch-down point
            event.offsetLocation(centerPoint.x - touchDownPoint.x, centerPoint.y - touchDownPoint.y);
            // Forward the event to the passthrough view
            return touchPassthroughView.dispatchTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer must leave the old adapter before the field is replaced, or it would keep
        // syncing on that adapter's changes.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        // Starting from zero children makes syncChildrenWithAdapter create every view with a null
        // convert view; with a null adapter the layout is left empty.
        removeAllViews();
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(adapterObserver);
            syncChildrenWithAdapter();
        }
    }

    public void setChoiceListener(ChoiceListener listener) {

    }

    public void setHeight(int height) {
        // getLayoutParams() is null until layout params have been set or the view has been added
        // to a parent, so this must be called after that.
        this.getLayoutParams().height = height;
        this.requestLayout();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {

    }

    /**
     * Passing null restores normal touch handling.
     */
    public void setTouchEventPassthrough(View passthrough) {
        touchPassthroughView = passthrough;
    }

    public enum ChoiceMode {
        none,
        singleChoice,
        multipleChoice
    }

    public interface ChoiceListener {

    }

    public interface OnItemClickedListener {

    }
}
