/*
 * Abstract value type for playback status: the state, position and duration, the available and
 * selected captions, and the current media and ad break. Instances are made through builder().
 * build() throws IllegalStateException unless playbackState, positionMs, durationMs and
 * availableCaptions were set, and the setters for playbackState and availableCaptions throw
 * NullPointerException on null.
 */
package nz.co.minonia.common.model.event;

import com.google.auto.value.AutoValue;

import java.util.List;

import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.state.AdBreak;
import nz.co.minonia.common.model.state.Caption;
import nz.co.minonia.common.model.state.PlaybackState;

@AutoValue
public abstract class CastStatus {

  public abstract PlaybackState playbackState();

  public abstract long positionMs();

  public abstract long durationMs();

  public abstract List<Caption> availableCaptions();

  /**
   * May be null, like the current media id and the ad break.
   */
  public abstract String selectedCaptionId();

  public abstract MediaModelIdentifier currentPlayingMediaId();

  public abstract AdBreak currentPlayingAdBreak();

  public static Builder builder() {
    return new AutoValue_CastStatus.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder playbackState(PlaybackState playbackState);

    public abstract Builder positionMs(long positionMs);

    public abstract Builder durationMs(long durationMs);

    public abstract Builder availableCaptions(List<Caption> captions);

    public abstract Builder selectedCaptionId(String captionId);

    public abstract Builder currentPlayingMediaId(MediaModelIdentifier currentPlayingMediaId);

    public abstract Builder currentPlayingAdBreak(AdBreak currentPlayingAdBreak);

    public abstract CastStatus build();
  }
}
