/*
 * Static helpers for views: applying a default text appearance, reading and replacing a TextView's
 * compound drawables by side, and changing text alpha. The drawable helpers index the platform's
 * array as left 0, top 1, right 2, bottom 3. They always write all four sides back, so the sides
 * not being changed are kept.
 */
package viewutils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers the app's widgets share: their default style, compound drawables and text alpha.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A view built in code has no attributes, so its default style (a text appearance for text
     * views) is applied here.
     */
    public static void applyDefaultStyle(View view, int defStyleAttr, int defStyleRes) {
        // A style resource of 0 means none, so nothing is applied. Views that are not TextViews
        // are left as they are.
        if (defStyleRes != 0 && view instanceof TextView) {
            ((TextView) view).setTextAppearance(defStyleRes);
        }
    }

    /**
     * The widgets define no attributes beyond their own styleables, which they read themselves,
     * and the platform's, which the platform reads.
     */
    public static void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    /**
     * Whether a widget takes a click; none is held back.
     */
    public static boolean acceptClick() {
        return true;
    }

    /**
     * Each getter returns null when that side has no drawable.
     */
    public static Drawable getLeftDrawable(TextView view) {
        return view.getCompoundDrawables()[0];
    }

    public static Drawable getTopDrawable(TextView view) {
        return view.getCompoundDrawables()[1];
    }

    public static Drawable getRightDrawable(TextView view) {
        return view.getCompoundDrawables()[2];
    }

    public static Drawable getBottomDrawable(TextView view) {
        return view.getCompoundDrawables()[3];
    }

    public static void setLeftDrawable(TextView view, Drawable drawable, boolean intrinsicBounds) {
        setDrawable(view, 0, drawable, intrinsicBounds);
    }

    public static void setRightDrawable(TextView view, Drawable drawable, boolean intrinsicBounds) {
        setDrawable(view, 2, drawable, intrinsicBounds);
    }

    public static void removeLeftDrawable(TextView view) {
        setDrawable(view, 0, null, false);
    }

    public static void removeRightDrawable(TextView view) {
        setDrawable(view, 2, null, false);
    }

    private static void setDrawable(TextView view, int index, Drawable drawable, boolean intrinsicBounds) {
        // setCompoundDrawables draws each drawable with its current bounds, so a drawable whose
        // bounds were never set would draw at zero size. intrinsicBounds first sets the bounds to
        // the drawable's own width and height; a null drawable skips this step.
        if (drawable != null && intrinsicBounds) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The current four drawables are read first, so the three sides not being replaced survive
        // the rewrite.
        Drawable[] drawables = view.getCompoundDrawables();
        drawables[index] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * An alpha from 0 to 1 as a colour alpha from 0 to 255.
     */
    public static int toAlphaValue(float alpha) {
        // Clamps to 0 to 1 before scaling, then rounds. For example, 0.5 gives 127.5, which rounds
        // to 128; 1.2 clamps to 1 and gives 255; -0.3 clamps to 0 and gives 0.
        return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
    }

    /**
     * Expects alpha from 0 to 255, such as a value from toAlphaValue. Only the alpha of the
     * current colour changes. Because the colour for the present state is set back as a single
     * colour, any colour state list is replaced.
     */
    public static void setTextAlpha(int alpha, TextView view) {
        int color = view.getCurrentTextColor();
        view.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
