package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralor.android.R;

/**
 * Helper class for automatically resizing a {@link TextView} to fit the assigned space.
 */
public class AutoSizeTextHelper {
    private final TextView textView;
    private int minTextSize,
            maxTextSize;
    private boolean singleLine;
    private boolean enabled = false;

    // Width and text of the last resize, so that a resize is only done once per change.
    private int lastSize = -1;
    private String lastText = "";

    /**
     * @param textView     {@link TextView} who can be re-sized
     * @param attrs        {@link AttributeSet} from the widget defining whether auto-resize should enabled
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource with default values, or 0
     * @param defStyleRes  A resource identifier of a style resource that supplies default values for the view, used only if defStyleAttr is 0 or can not be found in the theme
     */
    public AutoSizeTextHelper(final TextView textView, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        this.textView = textView;
        final TypedArray array = textView.getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeStyleable, defStyleAttr, defStyleRes);
        minTextSize = array.getDimensionPixelSize(R.styleable.AutoSizeStyleable_minTextSize, getContext().getResources().getDimensionPixelSize(R.dimen.auto_size_tv_default_min_text_size));
        // Integer.MAX_VALUE as default means no upper cap unless the attribute is set.
        maxTextSize = array.getDimensionPixelSize(R.styleable.AutoSizeStyleable_maxTextSize, Integer.MAX_VALUE);
        enabled = array.getBoolean(R.styleable.AutoSizeStyleable_autoSizeStyleable_enabled, false);
        // A missing autoSizeTextType reads as Integer.MAX_VALUE, which never equals 1, so only an
        // explicit value of 1 turns this on.
        singleLine = array.getBoolean(R.styleable.AutoSizeStyleable_singleLine, false) || array.getInt(R.styleable.AutoSizeStyleable_autoSizeTextType, Integer.MAX_VALUE) == 1;
        // Every attribute is read before recycling; the array must not be touched after this.
        array.recycle();
    }

    /**
     * Example: current size 40px, text 200px wide, 100px available gives 100 / 200 * 40 = 20px. An
     * oldSize of 0 gives Infinity, or NaN when newSize is also 0.
     */
    private static float scaledTextSize(TextView textView, int oldSize, int newSize) {
        // scale the current text size by the ratio of the available size to the needed size
        return newSize / (float) oldSize * textView.getTextSize();
    }

    /**
     * Computes the available size of the view, after taking into account padding
     *
     * @param horizontally if the width should be calculated. Otherwise the height
     * @param view         who's size should be taken a removed padding from
     * @param fallback     size if no layout parameters are adjusted
     * @return a positive number, <code>0</code> if the view dimensions are leading to a negative
     */
    private static int availableSize(final boolean horizontally, final TextView view, int fallback) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, as are missing params (read as -1), so they
        // fall through to the fallback.
        final int dim = layoutParams != null ? horizontally ? layoutParams.width : layoutParams.height : -1;
        int size;
        if (dim > 0) {
            size = dim;
        } else if (fallback > 0) {
            size = fallback;
        } else {
            // Measured with no constraint only when neither the params nor the fallback give a
            // positive size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            size = horizontally ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
        final int padding = horizontally ? view.getPaddingLeft() + view.getPaddingRight() : view.getPaddingTop() + view.getPaddingBottom();
        // Padding larger than the size clamps to 0 instead of going negative.
        return Math.max(0, size - padding);
    }

    private Context getContext() {
        return textView.getContext();
    }

    /**
     * Runs only when enabled and the width is positive, and either forced or the width changed.
     * Returns true only if the text size was set.
     */
    private boolean autoSize(final String text, final int width, final int height, boolean override) {
        if (enabled && (width > 0 && (override || width != lastSize))) {
            // Recorded before measuring, so the same width is not retried even when the text
            // already fits.
            lastSize = width;
            lastText = text;
            final int outerWidth = availableSize(true, textView, width), outerHeight = availableSize(false, textView, height);
            // A height of 0 after padding skips resizing.
            if (outerHeight > 0) {
                final Rect bounds = new Rect();
                if (singleLine) {
                    // Single-line mode measures only the advance width; bounds height stays 0, so
                    // only the width can trigger a resize.
                    bounds.right = (int) Math.ceil(textView.getPaint().measureText(text));
                } else {
                    textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
                }
                if (bounds.width() > outerWidth || bounds.height() > outerHeight) {
                    // Only changes the text size if the text does not fit the available size.
                    final int newTextSize = Math.max(Math.min(Math.min(outerHeight, maxTextSize), (int) Math.floor(scaledTextSize(textView, bounds.width(), outerWidth))), minTextSize);
                    // Pixels, matching the pixel sizes read from the attributes.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean autoSizeText(boolean override) {
        return autoSize(textView.getText().toString(), textView.getWidth(), textView.getHeight(), override);
    }

    /**
     * Resizes the current text for a new view size.
     *
     * @param top    the new width
     * @param bottom the new height
     * @param right  unused
     * @param left   unused
     * @return <code>true</code> if the text size was changed
     */
    public boolean autoSizeForSize(final int top, final int bottom, final int right, final int left) {
        // Not forced, so nothing happens unless the width differs from the last resize.
        return autoSize(textView.getText().toString(), top, bottom, false);
    }

    /**
     * Resizes for a changed text.
     *
     * @param s      the new text
     * @param start  unused
     * @param before unused
     * @param count  unused
     * @return <code>true</code> if the text size was changed
     */
    public boolean autoSizeForText(final CharSequence s, final int start, final int before, final int count) {
        // Forced so a new text is measured even at an unchanged width; skipped when disabled or
        // equal to the last measured text.
        return enabled && !s.equals(lastText) ? autoSize(s.toString(), textView.getWidth(), textView.getHeight(), true) : false;
    }

    /**
     * Sets whether the text is measured as a single line; if it changes, the text is re-sized.
     *
     * @param singleLine if the text should be force to a single line
     */
    public void setSingleLine(boolean singleLine) {
        if (singleLine != this.singleLine) {
            this.singleLine = singleLine;
            autoSizeText(true);
        }
    }
}
