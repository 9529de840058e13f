/*
 * Turns a language tag into its English language name, or returns the tag or a fallback when no
 * name is known.
 */
package util;

import java.util.Locale;

public final class LocaleNames {
    // Falls back to the 2- and 3-letter prefixes when the full tag has no English display name.
    public static String languageName(String tag, String fallback) {
        if (tag != null) {
            String displayLanguage = new Locale(tag).getDisplayLanguage(Locale.ENGLISH);
            // Locale lowercases the language and getDisplayLanguage echoes the code when it knows
            // no name, so equality means no match. Example: "en-US" fails whole and then "en"
            // gives English; "xx" returns "xx"; null or "" returns fallback.
            boolean found = !displayLanguage.isEmpty() && !displayLanguage.equals(tag.toLowerCase(Locale.ROOT));
            if (!found && tag.length() >= 2) {
                displayLanguage = new Locale(tag.substring(0, 2)).getDisplayLanguage(Locale.ENGLISH);
                found = !displayLanguage.isEmpty() && !displayLanguage.equals(tag.substring(0, 2).toLowerCase(Locale.ROOT));
            }
            if (!found && tag.length() >= 3) {
                displayLanguage = new Locale(tag.substring(0, 3)).getDisplayLanguage(Locale.ENGLISH);
                found = !displayLanguage.isEmpty() && !displayLanguage.equals(tag.substring(0, 3).toLowerCase(Locale.ROOT));
            }
            if (found) {
                return displayLanguage;
            }
            if (!tag.isEmpty()) {
                return tag;
            }
        }
        return fallback;
    }
}
