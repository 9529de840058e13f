/*
 * Models the messages that CastMessageDeserializer produces from cast JSON events. Events without
 * a payload are five shared singleton instances, so they can be compared by identity. Events with
 * data are nested subclasses whose public fields Gson fills by their SerializedName keys. The
 * private constructor limits subclasses to those nested here.
 */
package nz.co.valralor.vod.media.cast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class CastMessage {
    private CastMessage() {
    }

    /**
     * Each anonymous subclass gives its constant a distinct object, and none of them has fields.
     */
    public static final CastMessage adPodEnded = new CastMessage() {
    },
            contentEnd = new CastMessage() {
            },
            adOnPauseShowing = new CastMessage() {
            },
            adOnPauseHideSuccess = new CastMessage() {
            },
            adOnPauseHideFailure = new CastMessage() {
            };

    public static final class ContentProgressEvent extends CastMessage {
        @SerializedName("currentTime")
        public double currentTime;

        protected ContentProgressEvent() {
        }
    }

    /**
     * If the JSON has no cuePoints key, the field stays null because Gson leaves unmatched fields
     * at their defaults.
     */
    public static final class LoadedEvent extends CastMessage {
        @SerializedName("cuePoints")
        public List<Float> cuePoints;

        protected LoadedEvent() {
        }
    }

    public static final class DurationEvent extends CastMessage {
        @SerializedName("duration")
        public double duration;

        protected DurationEvent() {
        }
    }

    /**
     * Keys missing from the JSON leave these fields at 0, so a zero totalAds can mean either no
     * ads or an absent key.
     */
    public static final class AdPodStartedEvent extends CastMessage {
        @SerializedName("totalAds")
        public int totalAds;
        @SerializedName("duration")
        public long duration;
        @SerializedName("relativeStartTime")
        public long relativeStartTime;

        protected AdPodStartedEvent() {
        }
    }

    public static final class AdStartedEvent extends CastMessage {
        @SerializedName("clickthroughUrl")
        public String clickthroughUrl;

        protected AdStartedEvent() {
        }
    }
}
