/*
 * Immutable value implementation of EpisodeVideoModel that bundles a show, an episode, a video and
 * an advertising id. Each is required to be non-null and all four decide equals and hashCode. No
 * toString override is defined here.
 */
package nz.co.valralor.vod.models;

import com.brightcove.player.model.Video;

import nz.co.valralor.vod.media.AdvertisingId;

final class AutoValue_EpisodeVideoModel extends EpisodeVideoModel {

  private final Show show;
  private final Episode episode;
  private final Video video;
  private final AdvertisingId advertisingId;

  AutoValue_EpisodeVideoModel(
      Show show,
      Episode episode,
      Video video,
      AdvertisingId advertisingId) {
    // Each null argument is rejected with a NullPointerException that names the field, so a partly
    // built model cannot exist.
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
    if (advertisingId == null) {
      throw new NullPointerException("Null advertisingId");
    }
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
  public AdvertisingId advertisingId() {
    return advertisingId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any EpisodeVideoModel and compares all four components through their
    // accessors in declaration order, stopping at the first mismatch.
    if (o instanceof EpisodeVideoModel) {
      EpisodeVideoModel that = (EpisodeVideoModel) o;
      return (this.show.equals(that.show()))
           && (this.episode.equals(that.episode()))
           && (this.video.equals(that.video()))
           && (this.advertisingId.equals(that.advertisingId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in order, the hash is multiplied by 1000003 and then XORed with that field's
    // hash, so swapping values between fields changes the result.
    int h = 1;
    h *= 1000003;
    h ^= this.show.hashCode();
    h *= 1000003;
    h ^= this.episode.hashCode();
    h *= 1000003;
    h ^= this.video.hashCode();
    h *= 1000003;
    h ^= this.advertisingId.hashCode();
    return h;
  }

}
