/*
 * An EditText subclass with only the context-and-attributes constructor used when inflating from
 * XML.
 */
package basewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform EditText that the app's own EditText builds on.
 */
public class BaseEditText extends android.widget.EditText {

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
