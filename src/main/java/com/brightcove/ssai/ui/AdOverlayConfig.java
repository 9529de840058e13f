package com.brightcove.ssai.ui;

/**
 * Allows you to modify various aspects of the media controller overlay.
 * Currently, the only properties allowed to be adjusted are whether:
 * <ul>
 *     <li>the expected number of ads remaining is shown
 *     <li>the total durations remaining of the ad pod is shown
 *     <li>the remaining duration of the current ad is shown
 * </ul>
 * Use {@link AdOverlayConfig.Builder} to create an instance of this class. Then provide it to an
 * {@link SSAIMediaController} to configure its internal {@link AdOverlayHandler} for usage on the overlay.
 */
public final class AdOverlayConfig {
    /**
     * All three flags default to false, so a config built without calling any setter hides all
     * three components.
     */
    private boolean remainingAdBreakDurationEnabled;
    private boolean remainingAdDurationEnabled;
    private boolean numberOfRemainingAdsEnabled;

    /**
     * Equality depends only on the three flags, so separately built configs with the same flags
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AdOverlayConfig that = (AdOverlayConfig) obj;

        if (remainingAdBreakDurationEnabled != that.remainingAdBreakDurationEnabled) {
            return false;
        }

        if (remainingAdDurationEnabled != that.remainingAdDurationEnabled) {
            return false;
        }

        if (numberOfRemainingAdsEnabled != that.numberOfRemainingAdsEnabled) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each flag adds 0 or 1, combined with the usual 31 multiplier. For example, break=true,
        // ad=false, count=true gives (1*31+0)*31+1 = 962. This stays consistent with equals.
        int result = (remainingAdBreakDurationEnabled) ? 1 : 0;
        result = 31 * result + (remainingAdDurationEnabled ? 1 : 0);
        result = 31 * result + (numberOfRemainingAdsEnabled ? 1 : 0);

        return result;
    }

    public boolean isNumberOfRemainingAdsEnabled() {
        return numberOfRemainingAdsEnabled;
    }

    public boolean isRemainingAdBreakDurationEnabled() {
        return remainingAdBreakDurationEnabled;
    }

    public boolean isRemainingAdDurationEnabled() {
        return remainingAdDurationEnabled;
    }

    /**
     * The values are copied, so changing the builder afterwards does not affect a config that has
     * already been built.
     */
    private AdOverlayConfig(Builder builder) {
        remainingAdBreakDurationEnabled = builder.remainingAdBreakDurationEnabled;
        remainingAdDurationEnabled      = builder.remainingAdDurationEnabled;
        numberOfRemainingAdsEnabled     = builder.numberOfRemainingAdsEnabled;
    }

    /**
     * Use this builder to construct an instance of the enclosing {@link AdOverlayConfig} and provide it to a {@link android.widget.MediaController}.
     * The methods allow you to select various components that will be displayed
     */
    public static class Builder {
        private boolean numberOfRemainingAdsEnabled;
        private boolean remainingAdBreakDurationEnabled;
        private boolean remainingAdDurationEnabled;

        /**
         * Each call returns a new instance, so one builder can produce several configs.
         */
        public AdOverlayConfig build() {
            return new AdOverlayConfig(this);
        }

        public Builder setNumberOfRemainingAdsEnabled(boolean numberOfRemainingAdsEnabled) {
            this.numberOfRemainingAdsEnabled = numberOfRemainingAdsEnabled;
            return this;
        }

        public Builder setRemainingAdBreakDurationEnabled(boolean remainingAdBreakDurationEnabled) {
            this.remainingAdBreakDurationEnabled = remainingAdBreakDurationEnabled;
            return this;
        }

        public Builder setRemainingAdDurationEnabled(boolean remainingAdDurationEnabled) {
            this.remainingAdDurationEnabled = remainingAdDurationEnabled;
            return this;
        }
    }
}
