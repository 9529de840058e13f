/*
 * A CheckedTextView subclass with only the context-and-attributes constructor used when inflating
 * from XML.
 */
package basewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform CheckedTextView that the app's own CheckedTextView builds on.
 */
public class BaseCheckedTextView extends android.widget.CheckedTextView {

    public BaseCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
