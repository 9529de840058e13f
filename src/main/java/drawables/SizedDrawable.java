/*
 * Wraps a drawable so that it reports the given width and height as its intrinsic size and is
 * bounded to them.
 */
package drawables;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Draws a drawable at a fixed size, whatever its own size is.
 */
public class SizedDrawable extends DrawableWrapper {

    public final Drawable wrapped;
    private final int width;
    private final int height;

    public SizedDrawable(Drawable wrapped, int width, int height) {
        super(wrapped);
        this.wrapped = wrapped;
        this.width = width;
        this.height = height;
        // The bounds are set here so a caller that draws without calling setBounds still gets
        // width by height.
        setBounds(0, 0, width, height);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
