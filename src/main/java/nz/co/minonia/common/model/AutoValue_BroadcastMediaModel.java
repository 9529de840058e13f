/*
 * Concrete value holder created by BroadcastMediaModel.create, storing a player video, an optional
 * episode, the live channel and an ad parameter string. The constructor rejects null for every
 * field except episode, which makes episode the only part that equals, hashCode and toString treat
 * as nullable. Two models are equal only when all four fields match by equals.
 */
package nz.co.minonia.common.model;

import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;

/**
 * AutoValue generated class.  DO NOT MODIFY.
 */
final class AutoValue_BroadcastMediaModel extends BroadcastMediaModel {

  private final Video video;

  @Nullable
  private final Episode episode;

  private final LiveTv liveTv;

  private final String adParamsString;

  AutoValue_BroadcastMediaModel(
      Video video,
      @Nullable Episode episode,
      LiveTv liveTv,
      String adParamsString) {
    if (video == null) {
      throw new NullPointerException("Null video");
    }
    this.video = video;
    // Episode is stored without a check, so episode() can return null.
    this.episode = episode;
    if (liveTv == null) {
      throw new NullPointerException("Null liveTv");
    }
    this.liveTv = liveTv;
    if (adParamsString == null) {
      throw new NullPointerException("Null adParamsString");
    }
    this.adParamsString = adParamsString;
  }

  @Override
  public Video video() {
    return video;
  }

  @Nullable
  @Override
  public Episode episode() {
    return episode;
  }

  @Override
  public LiveTv liveTv() {
    return liveTv;
  }

  @Override
  public String adParamsString() {
    return adParamsString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BroadcastMediaModel) {
      BroadcastMediaModel that = (BroadcastMediaModel) o;
      // Episode is compared null-safely: two null episodes count as equal, while one null and one
      // present do not.
      return this.video.equals(that.video())
          && (this.episode == null ? that.episode() == null : this.episode.equals(that.episode()))
          && this.liveTv.equals(that.liveTv())
          && this.adParamsString.equals(that.adParamsString());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.video.hashCode();
    h *= 1000003;
    // A null episode contributes 0 to the hash, keeping hashCode consistent with the null-safe
    // equals.
    h ^= (episode == null) ? 0 : this.episode.hashCode();
    h *= 1000003;
    h ^= this.liveTv.hashCode();
    h *= 1000003;
    h ^= this.adParamsString.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "BroadcastMediaModel{"
        + "video=" + video + ", "
        + "episode=" + episode + ", "
        + "liveTv=" + liveTv + ", "
        + "adParamsString=" + adParamsString
        + "}";
  }

}
