/*
 * Immutable description of an ad break: its index, ad count, duration and which ad is playing.
 * toBuilder copies every value into a fresh Builder, so one field can be changed without restating
 * the rest.
 */
package nz.co.minonia.common.model.state;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AdBreak {

    /**
     * Boxed and optional, like currentPlayingAd; build() does not require either.
     */
    public abstract Integer adBreakIndex();

    public abstract int numAds();

    public abstract long duration();

    public abstract int currentPlayingAdIndex();

    public abstract CurrentPlayingAd currentPlayingAd();

    /**
     * False when there is no current ad or the ad has no id.
     */
    public boolean hasCurrentAdId() {
        CurrentPlayingAd currentPlayingAd = currentPlayingAd();
        return currentPlayingAd != null && currentPlayingAd.getId() != null;
    }

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_AdBreak.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder adBreakIndex(Integer adBreakIndex);

        public abstract Builder numAds(int numAds);

        public abstract Builder duration(long duration);

        public abstract Builder currentPlayingAdIndex(int currentPlayingAdIndex);

        public abstract Builder currentPlayingAd(CurrentPlayingAd currentPlayingAd);

        public abstract AdBreak build();
    }
}
