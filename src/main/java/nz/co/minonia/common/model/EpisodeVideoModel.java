/*
 * Describes an on-demand episode as a MediaModel: it is never live, can be cast and resumes from
 * the episode's watched position. Its name, media id and identifier come from the episode and the
 * show. Its poster is the show's hero image when one is present.
 */
package nz.co.minonia.common.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;
import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class EpisodeVideoModel implements MediaModel {

    public static EpisodeVideoModel create(Show show, Episode episode, Video videoJw,
                                           List<String> segments, AdvertisingId advertisingId) {
        return new AutoValue_EpisodeVideoModel(show, episode, videoJw, segments, advertisingId);
    }

    @Nullable
    @Override
    public abstract AdvertisingId advertisingId();

    @Override
    public abstract Episode episode();

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public final long startPositionMs() {
        return episode().getWatchedPositionMs();
    }

    public abstract List<String> segments();

    public abstract Show show();

    @Override
    public abstract Video video();

    /**
     * Built lazily and cached by id(). As a plain field rather than an abstract accessor, it stays
     * out of equals and hashCode.
     */
    private transient EpisodeVideoModelId id;

    @Override
    public String mediaId() {
        return episode() != null ? episode().getVideoId() : "";
    }

    @Override
    public String name() {
        return episode().getName();
    }

    @Nullable
    @Override
    public Uri posterImage() {
        // Both the image set and its hero entry must be non-null before parsing; otherwise the
        // model reports no poster.
        return show().getImages() != null && show().getImages().getShowHero() != null
            ? Uri.parse(show().getImages().getShowHero())
            : null;
    }

    @Override
    public EpisodeVideoModelId id() {
        if (id == null) {
            id = EpisodeVideoModelId.create(show().getId(), episode().getVideoId());
        }
        return id;
    }

    @Override
    public boolean canCast() {
        return true;
    }
}
