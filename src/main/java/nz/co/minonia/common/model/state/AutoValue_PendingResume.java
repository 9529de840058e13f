/*
 * Holds a resume request made of a position in milliseconds and a flag that says whether ads are
 * skipped, and gives it value-based equals, hashCode and toString.
 */
package nz.co.minonia.common.model.state;

final class AutoValue_PendingResume extends PendingResume {
  private final long positionMs;
  private final boolean skipAds;

  AutoValue_PendingResume(
      long positionMs,
      boolean skipAds) {
    this.positionMs = positionMs;
    this.skipAds = skipAds;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PendingResume, whatever its class, and compares both fields through its
    // accessors.
    if (o instanceof PendingResume) {
      PendingResume that = (PendingResume) o;
      return (this.positionMs == that.positionMs())
          && (this.skipAds == that.skipAds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The compound assignment narrows the folded long to int implicitly, which matches
    // Long.hashCode.
    h$ ^= (positionMs >>> 32) ^ positionMs;
    h$ *= 1000003;
    // These two constants are the values Boolean.hashCode uses for true and false.
    h$ ^= skipAds ? 1231 : 1237;
    return h$;
  }

  @Override
  public long positionMs() {
    return positionMs;
  }

  @Override
  public boolean skipAds() {
    return skipAds;
  }

  @Override
  public String toString() {
    return "PendingResume{"
        + "positionMs=" + positionMs + ", "
        + "skipAds=" + skipAds
        + "}";
  }

}
