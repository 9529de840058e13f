/*
 * Stores a non-null show id and video id pair as the value core of EpisodeVideoModelId. Both
 * strings take part in equality, hashing and text, and a parcelable subclass builds on this
 * constructor.
 */
package nz.co.minonia.common.model;

/**
 * AutoValue generated class.  DO NOT MODIFY.
 */
abstract class $AutoValue_EpisodeVideoModelId extends EpisodeVideoModelId {

  private final String showId;

  private final String videoId;

  $AutoValue_EpisodeVideoModelId(
      String showId,
      String videoId) {
    // Null checks run in argument order, so a null showId is reported even when videoId is also
    // null.
    if (showId == null) {
      throw new NullPointerException("Null showId");
    }
    this.showId = showId;
    if (videoId == null) {
      throw new NullPointerException("Null videoId");
    }
    this.videoId = videoId;
  }

  @Override
  public String showId() {
    return showId;
  }

  @Override
  public String videoId() {
    return videoId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EpisodeVideoModelId) {
      EpisodeVideoModelId that = (EpisodeVideoModelId) o;
      return (this.showId.equals(that.showId()))
           && (this.videoId.equals(that.videoId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing its hash, so swapping the
    // showId and videoId values usually gives a different hash.
    int h = 1;
    h *= 1000003;
    h ^= this.showId.hashCode();
    h *= 1000003;
    h ^= this.videoId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "EpisodeVideoModelId{"
        + "showId=" + showId + ", "
        + "videoId=" + videoId
        + "}";
  }

}
