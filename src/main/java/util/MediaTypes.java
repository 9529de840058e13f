/*
 * Maps a URL's file extension, or a type string, to a MediaType and returns null when nothing
 * matches.
 */
package util;

import com.jwplayer.pub.api.media.playlists.MediaType;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaTypes {
    public static MediaType mediaTypeFromUrl(String url) {
        Matcher matcher = Pattern.compile(".+\\.([a-zA-Z0-9_]+)[\\?|#]?.*$").matcher(url);
        if (matcher.find()) {
            return parseMediaType(matcher.group(1).toUpperCase(Locale.US));
        }
        return null;
    }

    public static MediaType parseMediaType(String typeStr) {
        if ("m3u8".equalsIgnoreCase(typeStr) || "application/x-mpegurl".equalsIgnoreCase(typeStr)) {
            return MediaType.HLS;
        }
        for (MediaType type : MediaType.values()) {
            if (type.name().equalsIgnoreCase(typeStr)) {
                return type;
            }
        }
        return null;
    }
}
