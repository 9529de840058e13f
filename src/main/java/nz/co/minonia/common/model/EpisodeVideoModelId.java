package nz.co.minonia.common.model;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import ads.logging.StringUtilsKt;

@AutoValue
public abstract class EpisodeVideoModelId implements MediaModelIdentifier, Parcelable {
    private static final String URL_SCHEME = "vod";
    private static final String URL_QUERY_SHOW_ID = "showId";
    private static final String URL_QUERY_VIDEO_ID = "videoId";

    /**
     * Both ids must be non-null, or the generated constructor throws.
     */
    public static EpisodeVideoModelId create(String showId, String videoId) {
        return new AutoValue_EpisodeVideoModelId(showId, videoId);
    }

    public abstract String showId();

    public abstract String videoId();

    @Override
    public Uri toUri() {
        return new Uri.Builder()
            .scheme(URL_SCHEME)
            .authority("episode")
            .appendQueryParameter(URL_QUERY_SHOW_ID, showId())
            .appendQueryParameter(URL_QUERY_VIDEO_ID, videoId())
            .build();
    }

    /**
     * Parse an identifier from a vod uri.
     *
     * @param uri vod uri
     * @return episode model identifier or null if identifier cannot be parsed.
     */
    @Nullable
    public static EpisodeVideoModelId parse(Uri uri) {
        // Only the scheme is checked, and case-insensitively; the authority is ignored, so any
        // host with both query parameters parses.
        if (URL_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            String showId = uri.getQueryParameter(URL_QUERY_SHOW_ID);
            // A missing or empty parameter returns null instead of letting create throw on null.
            if (StringUtilsKt.isNullOrEmpty(showId)) {
                return null;
            }

            String videoId = uri.getQueryParameter(URL_QUERY_VIDEO_ID);
            if (StringUtilsKt.isNullOrEmpty(videoId)) {
                return null;
            }

            return EpisodeVideoModelId.create(showId, videoId);
        }
        return null;
    }
}
