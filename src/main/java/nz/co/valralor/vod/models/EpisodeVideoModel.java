/*
 * Adapts a show, one of its episodes, the Brightcove Video and an advertising id into a Playable.
 * AutoValue generates the stored fields and value equality from the abstract accessors. The id,
 * start position, name and poster are derived on demand from the show and episode.
 */
package nz.co.valralor.vod.models;

import android.net.Uri;

import com.brightcove.player.model.Video;
import com.google.auto.value.AutoValue;
import com.google.common.base.MoreObjects;

import nz.co.valralor.vod.media.AdvertisingId;
import nz.co.valralor.vod.media.Playable;

/**
 * Posterframe URL defaults to Show hero image.
 */
@AutoValue
public abstract class EpisodeVideoModel implements Playable {

  public static EpisodeVideoModel create(Show show, Episode episode, Video video, AdvertisingId advertisingId) {
    return new AutoValue_EpisodeVideoModel(show, episode, video, advertisingId);
  }

  @Override
  public abstract Video video();

  public abstract Show show();

  public abstract Episode episode();

  public abstract AdvertisingId advertisingId();

  /**
   * Lazily built cache for id(). AutoValue uses only the abstract properties, so this field plays
   * no part in equals or hashCode.
   */
  private transient EpisodeVideoModelId id;

  @Override
  public EpisodeVideoModelId id() {
    if (id == null) {
      this.id = EpisodeVideoModelId.create(show().id, episode().videoId);
    }
    return this.id;
  }

  /**
   * Resumes from the episode's watch position, which is 0 when no watch state is attached.
   */
  @Override
  public final long startPositionMs() {
    return episode().getWatchedPositionMs();
  }

  public String name() {
    return episode().name;
  }

  /**
   * Uses the show's hero image, returning null when the show has no image set or no hero URL.
   */
  @Override
  public Uri posterImage() {
    return (show().images == null || show().images.showHeroUrl == null) ?
            null : Uri.parse(show().images.showHeroUrl);
  }

  @Override
  public boolean isLive() {
    return false;
  }

  @Override
  public boolean canCast() {
    return true;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
            .add("startPosition", startPositionMs())
            .add("showId", show().id)
            .add("showTitle", show().name)
            .add("episodeId", episode().videoId)
            .add("episodeTitle", episode().name)
            .add("brightcoveVideoId", video().getId())
            .toString();
  }

}
