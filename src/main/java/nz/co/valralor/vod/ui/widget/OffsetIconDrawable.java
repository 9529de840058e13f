/*
 * Wraps an icon drawable and shifts it down by a dimension-resource offset. When drawn, it also
 * moves the icon by the difference between the icon's and the canvas's half-heights. State, alpha,
 * color filter, opacity and intrinsic size all delegate to the wrapped icon.
 */
package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class OffsetIconDrawable extends Drawable {
    private final Drawable icon;

    public OffsetIconDrawable(
        Context context,
        @DrawableRes int iconRes,
        @DimenRes int offsetRes
    ) {
        this.icon = ContextCompat.getDrawable(context, iconRes);
        int offset = context.getResources().getDimensionPixelSize(offsetRes);
        // The intrinsic size calls delegate to icon, so icon must be assigned before this line.
        // The icon's bounds are its own size moved down by the offset.
        this.icon.setBounds(0, offset, getIntrinsicWidth(), getIntrinsicHeight() + offset);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int canvasMid = canvas.getHeight() / 2;
        int iconMid = getIntrinsicHeight() / 2;
        canvas.save();
        // Translates by the icon half-height minus the canvas half-height. For example, a 100 px
        // canvas and a 24 px icon give 12 - 50 = -38, so the icon is drawn 38 px higher.
        canvas.translate(0, -canvasMid + iconMid);
        icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return icon.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public boolean setState(@NonNull int[] stateSet) {
        return icon.setState(stateSet);
    }

    @NonNull
    @Override
    public int[] getState() {
        return icon.getState();
    }
}
