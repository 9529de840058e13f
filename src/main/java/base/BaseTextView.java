/*
 * A TextView subclass with only the one- and two-argument platform constructors, so subclasses
 * cannot pass a default style through it.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform TextView that the app's own TextView builds on.
 */
public class BaseTextView extends android.widget.TextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
