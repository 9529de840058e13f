/*
 * Offers only the constructor that takes a context and an attribute set, the one used when
 * inflating from XML.
 */
package basewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform Button that the app's own Button builds on.
 */
public class BaseButton extends android.widget.Button {

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
