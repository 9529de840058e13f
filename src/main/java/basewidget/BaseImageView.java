/*
 * An ImageView subclass with only the context-and-attributes constructor used when inflating from
 * XML.
 */
package basewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform ImageView that the app's own ImageView builds on.
 */
public class BaseImageView extends android.widget.ImageView {

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
