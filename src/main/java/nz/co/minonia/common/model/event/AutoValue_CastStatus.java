/*
 * Concrete immutable CastStatus holding its seven values, with value-based equals, hashCode and
 * toString. Instances come only from the nested Builder, since the constructor is private. The
 * builder checks playbackState and availableCaptions for null as they are set, then build() checks
 * that those two and both long times were supplied before calling the constructor. The remaining
 * three values may be null, which is why only they get null-safe handling in equals and hashCode.
 */
package nz.co.minonia.common.model.event;

import java.util.List;

import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.state.AdBreak;
import nz.co.minonia.common.model.state.Caption;
import nz.co.minonia.common.model.state.PlaybackState;

final class AutoValue_CastStatus extends CastStatus {

  private final PlaybackState playbackState;
  private final long positionMs;
  private final long durationMs;
  private final List<Caption> availableCaptions;
  private final String selectedCaptionId;
  private final MediaModelIdentifier currentPlayingMediaId;
  private final AdBreak currentPlayingAdBreak;

  /**
   * Private, so the Builder's checks always run first; playbackState and availableCaptions are
   * non-null here.
   */
  private AutoValue_CastStatus(
      PlaybackState playbackState,
      long positionMs,
      long durationMs,
      List<Caption> availableCaptions,
      String selectedCaptionId,
      MediaModelIdentifier currentPlayingMediaId,
      AdBreak currentPlayingAdBreak) {
    this.playbackState = playbackState;
    this.positionMs = positionMs;
    this.durationMs = durationMs;
    // The list is stored by reference, so equals and hashCode reflect its contents at the time
    // they run.
    this.availableCaptions = availableCaptions;
    this.selectedCaptionId = selectedCaptionId;
    this.currentPlayingMediaId = currentPlayingMediaId;
    this.currentPlayingAdBreak = currentPlayingAdBreak;
  }

  @Override
  public PlaybackState playbackState() {
    return playbackState;
  }

  @Override
  public long positionMs() {
    return positionMs;
  }

  @Override
  public long durationMs() {
    return durationMs;
  }

  @Override
  public List<Caption> availableCaptions() {
    return availableCaptions;
  }

  @Override
  public String selectedCaptionId() {
    return selectedCaptionId;
  }

  @Override
  public MediaModelIdentifier currentPlayingMediaId() {
    return currentPlayingMediaId;
  }

  @Override
  public AdBreak currentPlayingAdBreak() {
    return currentPlayingAdBreak;
  }

  @Override
  public String toString() {
    return "CastStatus{"
        + "playbackState=" + playbackState + ", "
        + "positionMs=" + positionMs + ", "
        + "durationMs=" + durationMs + ", "
        + "availableCaptions=" + availableCaptions + ", "
        + "selectedCaptionId=" + selectedCaptionId + ", "
        + "currentPlayingMediaId=" + currentPlayingMediaId + ", "
        + "currentPlayingAdBreak=" + currentPlayingAdBreak
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CastStatus, not just this class, and compares through its accessors so equal
    // values match across implementations.
    if (o instanceof CastStatus) {
      CastStatus that = (CastStatus) o;
      // playbackState and availableCaptions are dereferenced directly because build() guarantees
      // them non-null; the last three fields use null-safe checks.
      return (this.playbackState.equals(that.playbackState()))
           && (this.positionMs == that.positionMs())
           && (this.durationMs == that.durationMs())
           && (this.availableCaptions.equals(that.availableCaptions()))
           && (this.selectedCaptionId == null ? that.selectedCaptionId() == null : this.selectedCaptionId.equals(that.selectedCaptionId()))
           && (this.currentPlayingMediaId == null ? that.currentPlayingMediaId() == null : this.currentPlayingMediaId.equals(that.currentPlayingMediaId()))
           && (this.currentPlayingAdBreak == null ? that.currentPlayingAdBreak() == null : this.currentPlayingAdBreak.equals(that.currentPlayingAdBreak()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field in declaration order, with a null field
    // adding 0. Each long is folded into an int by XORing its high and low halves: a positionMs of
    // 0x100000005 gives 1 ^ 0x100000005 = 0x100000004, which casts to 4.
    int h = 1;
    h *= 1000003;
    h ^= playbackState.hashCode();
    h *= 1000003;
    h ^= (int) ((positionMs >>> 32) ^ positionMs);
    h *= 1000003;
    h ^= (int) ((durationMs >>> 32) ^ durationMs);
    h *= 1000003;
    h ^= availableCaptions.hashCode();
    h *= 1000003;
    h ^= (selectedCaptionId == null) ? 0 : selectedCaptionId.hashCode();
    h *= 1000003;
    h ^= (currentPlayingMediaId == null) ? 0 : currentPlayingMediaId.hashCode();
    h *= 1000003;
    h ^= (currentPlayingAdBreak == null) ? 0 : currentPlayingAdBreak.hashCode();
    return h;
  }

  /**
   * Holds each value until build(); positionMs and durationMs are boxed Longs, so null means the
   * value was never set, which a primitive zero could not show.
   */
  static final class Builder extends CastStatus.Builder {
    private PlaybackState playbackState;
    private Long positionMs;
    private Long durationMs;
    private List<Caption> availableCaptions;
    private String selectedCaptionId;
    private MediaModelIdentifier currentPlayingMediaId;
    private AdBreak currentPlayingAdBreak;
    Builder() {
    }
    @Override
    public CastStatus.Builder playbackState(PlaybackState playbackState) {
      // Rejects null at once, so the error points at the caller that passed it rather than at
      // build().
      if (playbackState == null) {
        throw new NullPointerException("Null playbackState");
      }
      this.playbackState = playbackState;
      return this;
    }
    @Override
    public CastStatus.Builder positionMs(long positionMs) {
      // Setters return this so calls chain, and a later call overwrites an earlier one.
      this.positionMs = positionMs;
      return this;
    }
    @Override
    public CastStatus.Builder durationMs(long durationMs) {
      this.durationMs = durationMs;
      return this;
    }
    @Override
    public CastStatus.Builder availableCaptions(List<Caption> availableCaptions) {
      if (availableCaptions == null) {
        throw new NullPointerException("Null availableCaptions");
      }
      this.availableCaptions = availableCaptions;
      return this;
    }
    @Override
    public CastStatus.Builder selectedCaptionId(String selectedCaptionId) {
      // No null check: the caption id, media id and ad break are optional.
      this.selectedCaptionId = selectedCaptionId;
      return this;
    }
    @Override
    public CastStatus.Builder currentPlayingMediaId(MediaModelIdentifier currentPlayingMediaId) {
      this.currentPlayingMediaId = currentPlayingMediaId;
      return this;
    }
    @Override
    public CastStatus.Builder currentPlayingAdBreak(AdBreak currentPlayingAdBreak) {
      this.currentPlayingAdBreak = currentPlayingAdBreak;
      return this;
    }
    @Override
    public CastStatus build() {
      // Lists every missing required property in one message, in declaration order; with neither
      // time set it reads "Missing required properties: positionMs durationMs".
      if (this.playbackState == null
          || this.positionMs == null
          || this.durationMs == null
          || this.availableCaptions == null) {
        StringBuilder missing = new StringBuilder();
        if (this.playbackState == null) {
          missing.append(" playbackState");
        }
        if (this.positionMs == null) {
          missing.append(" positionMs");
        }
        if (this.durationMs == null) {
          missing.append(" durationMs");
        }
        if (this.availableCaptions == null) {
          missing.append(" availableCaptions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Long fields unbox here; the check above ensures none of them is null.
      return new AutoValue_CastStatus(
          this.playbackState,
          this.positionMs,
          this.durationMs,
          this.availableCaptions,
          this.selectedCaptionId,
          this.currentPlayingMediaId,
          this.currentPlayingAdBreak);
    }
  }

}
