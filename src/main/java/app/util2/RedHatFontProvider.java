package app.util2;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collection;

import z6.Font;
import z6.FontProvider;

public class RedHatFontProvider implements FontProvider {
    /**
     * Built once at class load; getFonts hands out this same list to every caller.
     */
    private static final ArrayList<Font> fonts;
    private static final Font boldFont;
    private static final Font regularFont;

    static {
        fonts = new ArrayList<>();
        boldFont = new Font("redhat-bold", Typeface.BOLD, "redhatdisplaybold.ttf");
        fonts.add(boldFont);
        regularFont = new Font("redhat-regular", Typeface.NORMAL, "redhatdisplayregular.ttf");
        fonts.add(regularFont);
    }

    /**
     * Get all possible fonts
     *
     * @return the fonts
     */
    @Override
    public Collection<Font> getFonts() {
        return fonts;
    }

    /**
     * Get a specific font
     *
     * @param style the style of the requests font
     * @return a font
     */
    @Override
    public Font getFont(final int style) {
        // Any style other than exactly BOLD, including combined styles such as BOLD_ITALIC, gets
        // the regular font.
        if (style != Typeface.BOLD) {
            return regularFont;
        }

        return boldFont;
    }
}
