/*
 * Concrete immutable AdBreak with value-based equals, hashCode and toString, built only through
 * its nested Builder. Builder fields are boxed so that null marks an unset value: build() demands
 * numAds, duration and currentPlayingAdIndex, while adBreakIndex and currentPlayingAd may stay
 * null. toBuilder starts a Builder from this instance's values, so calling build() on it straight
 * away gives an equal AdBreak.
 */
package nz.co.minonia.common.model.state;

final class AutoValue_AdBreak extends AdBreak {

  private final Integer adBreakIndex;
  private final int numAds;
  private final long duration;
  private final int currentPlayingAdIndex;
  private final CurrentPlayingAd currentPlayingAd;

  /**
   * Private: only Builder.build() calls it, after its required-value checks.
   */
  private AutoValue_AdBreak(
      Integer adBreakIndex,
      int numAds,
      long duration,
      int currentPlayingAdIndex,
      CurrentPlayingAd currentPlayingAd) {
    this.adBreakIndex = adBreakIndex;
    this.numAds = numAds;
    this.duration = duration;
    this.currentPlayingAdIndex = currentPlayingAdIndex;
    this.currentPlayingAd = currentPlayingAd;
  }

  @Override
  public Integer adBreakIndex() {
    return adBreakIndex;
  }

  @Override
  public int numAds() {
    return numAds;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public int currentPlayingAdIndex() {
    return currentPlayingAdIndex;
  }

  @Override
  public CurrentPlayingAd currentPlayingAd() {
    return currentPlayingAd;
  }

  @Override
  public String toString() {
    return "AdBreak{"
        + "adBreakIndex=" + adBreakIndex + ", "
        + "numAds=" + numAds + ", "
        + "duration=" + duration + ", "
        + "currentPlayingAdIndex=" + currentPlayingAdIndex + ", "
        + "currentPlayingAd=" + currentPlayingAd
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AdBreak) {
      AdBreak that = (AdBreak) o;
      // adBreakIndex and currentPlayingAd are the only nullable fields, so only they get null-safe
      // checks; the primitives compare with ==.
      return (this.adBreakIndex == null ? that.adBreakIndex() == null : this.adBreakIndex.equals(that.adBreakIndex()))
           && (this.numAds == that.numAds())
           && (this.duration == that.duration())
           && (this.currentPlayingAdIndex == that.currentPlayingAdIndex())
           && (this.currentPlayingAd == null ? that.currentPlayingAd() == null : this.currentPlayingAd.equals(that.currentPlayingAd()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Each field is XORed in after multiplying by 1000003, and a null field adds 0.
    h ^= (adBreakIndex == null) ? 0 : adBreakIndex.hashCode();
    h *= 1000003;
    h ^= numAds;
    h *= 1000003;
    // The long is folded by XORing its high and low halves, and the compound assignment narrows
    // the result to int; a duration of 30000 has zero high bits and adds 30000.
    h ^= (duration >>> 32) ^ duration;
    h *= 1000003;
    h ^= currentPlayingAdIndex;
    h *= 1000003;
    h ^= (currentPlayingAd == null) ? 0 : currentPlayingAd.hashCode();
    return h;
  }

  @Override
  public AdBreak.Builder toBuilder() {
    return new AutoValue_AdBreak.Builder(this);
  }

  static final class Builder extends AdBreak.Builder {
    private Integer adBreakIndex;
    private Integer numAds;
    private Long duration;
    private Integer currentPlayingAdIndex;
    private CurrentPlayingAd currentPlayingAd;
    Builder() {
    }
    /**
     * Copies all five values, so every required one is already set and build() succeeds without
     * further calls.
     */
    private Builder(AdBreak source) {
      this.adBreakIndex = source.adBreakIndex();
      this.numAds = source.numAds();
      this.duration = source.duration();
      this.currentPlayingAdIndex = source.currentPlayingAdIndex();
      this.currentPlayingAd = source.currentPlayingAd();
    }
    @Override
    public AdBreak.Builder adBreakIndex(Integer adBreakIndex) {
      // No null check: a null index is accepted and stored.
      this.adBreakIndex = adBreakIndex;
      return this;
    }
    @Override
    public AdBreak.Builder numAds(int numAds) {
      // Stores the int boxed; calling again replaces the earlier value.
      this.numAds = numAds;
      return this;
    }
    @Override
    public AdBreak.Builder duration(long duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public AdBreak.Builder currentPlayingAdIndex(int currentPlayingAdIndex) {
      this.currentPlayingAdIndex = currentPlayingAdIndex;
      return this;
    }
    @Override
    public AdBreak.Builder currentPlayingAd(CurrentPlayingAd currentPlayingAd) {
      this.currentPlayingAd = currentPlayingAd;
      return this;
    }
    @Override
    public AdBreak build() {
      // Names every unset required value in one message; an empty new Builder fails with "Missing
      // required properties: numAds duration currentPlayingAdIndex".
      if (this.numAds == null
          || this.duration == null
          || this.currentPlayingAdIndex == null) {
        StringBuilder missing = new StringBuilder();
        if (this.numAds == null) {
          missing.append(" numAds");
        }
        if (this.duration == null) {
          missing.append(" duration");
        }
        if (this.currentPlayingAdIndex == null) {
          missing.append(" currentPlayingAdIndex");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed values unbox into the primitive fields; the check above rules out null.
      return new AutoValue_AdBreak(
          this.adBreakIndex,
          this.numAds,
          this.duration,
          this.currentPlayingAdIndex,
          this.currentPlayingAd);
    }
  }

}
