/*
 * Styles part of a character sequence with a span and returns a new SpannableStringBuilder; the
 * input sequence is copied, not changed.
 */
package util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * Text styling helpers for the app's text views.
 */
public final class VmapUrls {

    private VmapUrls() {
    }

    /**
     * Applies a style to text within current text: where current already holds the text, to its
     * last occurrence; otherwise to the text appended to current (append), or to the text alone.
     */
    public static CharSequence styleText(CharSequence current, String text, boolean append, CharacterStyle style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(current == null ? "" : current);
        // lastIndexOf means only the last occurrence is styled when the text appears more than
        // once. For example, current "Hello world" and text "world" give start 6 and a span over 6
        // to 11.
        int start = builder.toString().lastIndexOf(text);
        // When the text is not found and append is false, the existing content is cleared, so the
        // result is just the text, styled from 0 to its length.
        if (start < 0) {
            if (!append) {
                builder.clear();
            }
            start = builder.length();
            builder.append(text);
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the styled range outside
        // the span.
        builder.setSpan(style, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
