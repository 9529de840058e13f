/*
 * Concrete value holder returned by EpisodeVideoModel.create, carrying the show, episode, player
 * video, a list of segment strings and an optional advertising id. Every field except
 * advertisingId is null-checked in the constructor, so the abstract class's helpers such as name
 * and id can call show() and episode() without checks. Equality and hashing cover all five fields,
 * with advertisingId handled null-safely.
 */
package nz.co.minonia.common.model;

import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;

import java.util.List;

/**
 * AutoValue generated class.  DO NOT MODIFY.
 */
final class AutoValue_EpisodeVideoModel extends EpisodeVideoModel {

  private final Show show;

  private final Episode episode;

  private final Video video;

  private final List<String> segments;

  @Nullable
  private final AdvertisingId advertisingId;

  AutoValue_EpisodeVideoModel(
      Show show,
      Episode episode,
      Video video,
      List<String> segments,
      @Nullable AdvertisingId advertisingId) {
    if (show == null) {
      throw new NullPointerException("Null show");
    }
    this.show = show;
    if (episode == null) {
      throw new NullPointerException("Null episode");
    }
    this.episode = episode;
    if (video == null) {
      throw new NullPointerException("Null video");
    }
    this.video = video;
    if (segments == null) {
      throw new NullPointerException("Null segments");
    }
    // The segments list is kept by reference, so later changes to the caller's list show through
    // segments() and alter the results of equals and hashCode.
    this.segments = segments;
    this.advertisingId = advertisingId;
  }

  @Override
  public Show show() {
    return show;
  }

  @Override
  public Episode episode() {
    return episode;
  }

  @Override
  public Video video() {
    return video;
  }

  @Override
  public List<String> segments() {
    return segments;
  }

  @Nullable
  @Override
  public AdvertisingId advertisingId() {
    return advertisingId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EpisodeVideoModel) {
      EpisodeVideoModel that = (EpisodeVideoModel) o;
      // advertisingId is the only field compared null-safely, so two models without an ad id are
      // equal when everything else matches.
      return this.show.equals(that.show())
          && this.episode.equals(that.episode())
          && this.video.equals(that.video())
          && this.segments.equals(that.segments())
          && (this.advertisingId == null ? that.advertisingId() == null : this.advertisingId.equals(that.advertisingId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.show.hashCode();
    h *= 1000003;
    h ^= this.episode.hashCode();
    h *= 1000003;
    h ^= this.video.hashCode();
    h *= 1000003;
    h ^= this.segments.hashCode();
    h *= 1000003;
    // A missing advertising id hashes as 0, matching the null-safe comparison in equals.
    h ^= (advertisingId == null) ? 0 : this.advertisingId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "EpisodeVideoModel{"
        + "show=" + show + ", "
        + "episode=" + episode + ", "
        + "video=" + video + ", "
        + "segments=" + segments + ", "
        + "advertisingId=" + advertisingId
        + "}";
  }

}
