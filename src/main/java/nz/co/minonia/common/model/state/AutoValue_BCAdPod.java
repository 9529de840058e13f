/*
 * Immutable BCAdPod value made of six primitives: the relative start, absolute start and absolute
 * end positions, the duration, the index and a watched flag. Its constructor is package-private
 * and accepts any values, so any class in the package can create one directly. equals and hashCode
 * use every field, so two pods match only when all six agree.
 */
package nz.co.minonia.common.model.state;

final class AutoValue_BCAdPod extends BCAdPod {

  private final long relativeStartPosition;
  private final long absoluteStartPosition;
  private final long absoluteEndPosition;
  private final long duration;
  private final int index;
  private final boolean watched;

  AutoValue_BCAdPod(
      long relativeStartPosition,
      long absoluteStartPosition,
      long absoluteEndPosition,
      long duration,
      int index,
      boolean watched) {
    this.relativeStartPosition = relativeStartPosition;
    this.absoluteStartPosition = absoluteStartPosition;
    this.absoluteEndPosition = absoluteEndPosition;
    this.duration = duration;
    this.index = index;
    this.watched = watched;
  }

  @Override
  public long relativeStartPosition() {
    return relativeStartPosition;
  }

  @Override
  public long absoluteStartPosition() {
    return absoluteStartPosition;
  }

  @Override
  public long absoluteEndPosition() {
    return absoluteEndPosition;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public int index() {
    return index;
  }

  @Override
  public boolean watched() {
    return watched;
  }

  @Override
  public String toString() {
    return "BCAdPod{"
        + "relativeStartPosition=" + relativeStartPosition + ", "
        + "absoluteStartPosition=" + absoluteStartPosition + ", "
        + "absoluteEndPosition=" + absoluteEndPosition + ", "
        + "duration=" + duration + ", "
        + "index=" + index + ", "
        + "watched=" + watched
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any BCAdPod and compares through its accessors; all fields are primitives, so plain
    // == needs no null handling.
    if (o instanceof BCAdPod) {
      BCAdPod that = (BCAdPod) o;
      return (this.relativeStartPosition == that.relativeStartPosition())
           && (this.absoluteStartPosition == that.absoluteStartPosition())
           && (this.absoluteEndPosition == that.absoluteEndPosition())
           && (this.duration == that.duration())
           && (this.index == that.index())
           && (this.watched == that.watched());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each long folds its high half into its low half before the XOR: 5000 adds 5000, while
    // 0x200000001 adds 2 ^ 0x200000001, which narrows to 3.
    h ^= (relativeStartPosition >>> 32) ^ relativeStartPosition;
    h *= 1000003;
    h ^= (absoluteStartPosition >>> 32) ^ absoluteStartPosition;
    h *= 1000003;
    h ^= (absoluteEndPosition >>> 32) ^ absoluteEndPosition;
    h *= 1000003;
    h ^= (duration >>> 32) ^ duration;
    h *= 1000003;
    h ^= index;
    h *= 1000003;
    // The watched flag adds 1231 for true and 1237 for false, the same values Boolean.hashCode
    // uses.
    h ^= watched ? 1231 : 1237;
    return h;
  }

}
