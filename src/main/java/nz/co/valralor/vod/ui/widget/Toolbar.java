/*
 * Shows the toolbar title in its own single-line, end-ellipsized text view, and never passes it to
 * the built-in title. The view is either found after inflation by an ID from a styled attribute,
 * or created lazily when a non-empty title is first set. An empty title detaches the view. The
 * text appearance and colour set before the view exists are stored and applied when it is created.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welveza.android.widget.TextView;

import com.valralor.android.R;

import ads.logging.StringUtilsKt;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
    private TextView titleView;
    private int titleViewId;
    private int titleAppearance;
    private int titleColor;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    /**
     * Adapts the child's params: defaults when it has none, a converted copy when they do not fit
     * a Toolbar, and the same object otherwise.
     */
    private void addCustomView(View child) {
        final LayoutParams lp;
        final ViewGroup.LayoutParams vlp = child.getLayoutParams();
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }

        addView(child, lp);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.Toolbar,
                defStyleAttr, defStyleRes);

        // Attribute index 30 holds the title view ID, and 0 means none.
        titleViewId = a.getResourceId(30, 0);
        a.recycle();
    }

    @Override
    public CharSequence getTitle() {
        return super.getTitle();
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation has finished, so the lookup happens here.
        if (titleViewId > 0) {
            titleView = findViewById(titleViewId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (StringUtilsKt.isNotNullOrEmpty(title)) {
            if (titleView == null) {
                final Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (titleAppearance != 0) {
                    titleView.setTextAppearance(context, titleAppearance);
                }

                if (titleColor != 0) {
                    titleView.setTextColor(titleColor);
                }
            }
            // A view found in the layout already has a parent and stays where it is; only a
            // detached view is added.
            if (titleView.getParent() == null) {
                addCustomView(titleView);
            }
        } else if (titleView != null && titleView.getParent() != null) {
            removeView(titleView);
        }
        // The text is set even when the view is detached, so it holds the empty or null title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        // Stored so a title view created later gets it too.
        titleAppearance = resId;
        if (titleView != null) {
            titleView.setTextAppearance(getContext(), titleAppearance);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        // Stored so a title view created later gets it too.
        titleColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
