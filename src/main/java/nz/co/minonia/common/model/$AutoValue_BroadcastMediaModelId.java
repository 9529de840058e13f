/*
 * Holds one non-null video id string and gives BroadcastMediaModelId its value behaviour:
 * equality, hashing and text all come from that single string, and a parcelable subclass builds on
 * this constructor.
 */
package nz.co.minonia.common.model;

/**
 * AutoValue generated class.  DO NOT MODIFY.
 */
abstract class $AutoValue_BroadcastMediaModelId extends BroadcastMediaModelId {

  private final String brightcoveVideoId;

  $AutoValue_BroadcastMediaModelId(
      String brightcoveVideoId) {
    // Rejecting null here lets equals and hashCode use the field without null checks.
    if (brightcoveVideoId == null) {
      throw new NullPointerException("Null brightcoveVideoId");
    }
    this.brightcoveVideoId = brightcoveVideoId;
  }

  @Override
  public String brightcoveVideoId() {
    return brightcoveVideoId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BroadcastMediaModelId implementation can be equal to this one, since the other side is
    // read through its accessor rather than its field.
    if (o instanceof BroadcastMediaModelId) {
      BroadcastMediaModelId that = (BroadcastMediaModelId) o;
      return (this.brightcoveVideoId.equals(that.brightcoveVideoId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.brightcoveVideoId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "BroadcastMediaModelId{"
        + "brightcoveVideoId=" + brightcoveVideoId
        + "}";
  }

}
