/*
 * Immutable value implementation of BroadcastMediaModel holding a video and a LiveTv. Both are
 * required to be non-null and take part in equals, hashCode and toString.
 * BroadcastMediaModel.create builds it.
 */
package nz.co.valralor.vod.models;

import com.brightcove.player.model.Video;

final class AutoValue_BroadcastMediaModel extends BroadcastMediaModel {

  private final Video video;
  private final LiveTv liveTv;

  AutoValue_BroadcastMediaModel(
      Video video,
      LiveTv liveTv) {
    // Null arguments fail here at construction, so equals and hashCode can dereference both fields
    // without checks.
    if (video == null) {
      throw new NullPointerException("Null video");
    }
    this.video = video;
    if (liveTv == null) {
      throw new NullPointerException("Null liveTv");
    }
    this.liveTv = liveTv;
  }

  @Override
  public Video video() {
    return video;
  }

  @Override
  public LiveTv liveTv() {
    return liveTv;
  }

  @Override
  public String toString() {
    return "BroadcastMediaModel{"
        + "video=" + video + ", "
        + "liveTv=" + liveTv
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BroadcastMediaModel is compared through its accessors, not only instances of this class.
    if (o instanceof BroadcastMediaModel) {
      BroadcastMediaModel that = (BroadcastMediaModel) o;
      return (this.video.equals(that.video()))
           && (this.liveTv.equals(that.liveTv()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn, the hash is multiplied by 1000003 and then XORed with that field's
    // hash, so the order of fields affects the result.
    int h = 1;
    h *= 1000003;
    h ^= this.video.hashCode();
    h *= 1000003;
    h ^= this.liveTv.hashCode();
    return h;
  }

}
