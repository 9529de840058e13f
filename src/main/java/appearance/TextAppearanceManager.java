/*
 * A single instance is created eagerly and reached through getInstance. The three apply methods
 * have empty bodies, so calls leave views and spans unchanged.
 */
package appearance;

import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies the app's fonts to text views, from their attributes, their text appearance or the
 * spans of HTML text. The app ships no font files of its own, so the platform typeface that the
 * attributes and text appearance give stays in place.
 */
public final class TextAppearanceManager {

    private static final TextAppearanceManager INSTANCE = new TextAppearanceManager();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private TextAppearanceManager() {
    }

    public static TextAppearanceManager getInstance() {
        return INSTANCE;
    }

    public void applyAttributes(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void applyTextAppearance(TextView view, int resId) {
    }

    public void applyHtmlFonts(Spanned spanned) {
    }
}
