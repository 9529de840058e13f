package nz.co.minonia.common.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;

/**
 * Common view over episode and live broadcast media. episode, advertisingId and posterImage may be
 * null.
 */
public interface MediaModel {
    Video video();

    @Nullable
    Episode episode();

    long startPositionMs();

    @Nullable
    AdvertisingId advertisingId();

    boolean isLive();

    /**
     * Episode.videoId if episode type, liveTV.brightcoveId if broadcast
     *
     * @return {@link String} type of ID
     */
    String mediaId();

    String name();

    @Nullable
    Uri posterImage();

    /**
     * Identifier used to look this model up again.
     */
    MediaModelIdentifier id();

    boolean canCast();
}
