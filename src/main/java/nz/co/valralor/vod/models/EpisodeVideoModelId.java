/*
 * Identifies an episode by show id and video id, and converts that pair to and from a Uri with the
 * "vod" scheme. toUri always uses the authority "episode", which parse does not check. Any output
 * of toUri therefore parses back to an equal AutoValue id, provided neither id makes k.a return
 * true.
 */
package nz.co.valralor.vod.models;

import android.net.Uri;
import android.os.Parcelable;

import com.welveza.android.g.k;
import com.google.auto.value.AutoValue;

import nz.co.valralor.vod.media.MediaId;

/**
 * Id for EpisodeVideoModel
 */
@AutoValue
public abstract class EpisodeVideoModelId implements Parcelable, MediaId {

  private static final String URL_SCHEME = "vod";

  private static final String URL_QUERY_SHOW_ID = "showId";

  private static final String URL_QUERY_VIDEO_ID = "videoId";

  public static EpisodeVideoModelId create(String showId, String videoId) {
    return new AutoValue_EpisodeVideoModelId(showId, videoId);
  }

  public static EpisodeVideoModelId parse(Uri uri) {
    // The scheme match ignores case. Any other scheme, or a showId or videoId for which k.a
    // returns true, yields null rather than an exception.
    if ("vod".equalsIgnoreCase(uri.getScheme())) {
      String showId = uri.getQueryParameter(URL_QUERY_SHOW_ID);

      if (k.a((CharSequence) showId)) {
        return null;
      }

      String videoId = uri.getQueryParameter(URL_QUERY_VIDEO_ID);

      if (k.a((CharSequence) videoId)) {
        return null;
      }

      return create(showId, videoId);
    }

    return null;
  }

  public abstract String showId();

  public abstract String videoId();

  public Uri toUri() {
    return new Uri.Builder()
        .scheme(URL_SCHEME)
        .authority("episode")
        .appendQueryParameter(URL_QUERY_SHOW_ID, showId())
        .appendQueryParameter(URL_QUERY_VIDEO_ID, videoId())
        .build();
  }

}
