/*
 * Records how far a video has been watched and whether it finished, keyed by a video id and a
 * Brightcove id, with JSON names from the annotations. The position comes in as milliseconds, is
 * held as fractional seconds, and is turned back into whole milliseconds by getCurrentPositionMs,
 * which toString also uses. equals and hashCode cover all four fields, comparing the position by
 * its double bits. getState maps the completion flag to an enum entry whose playButton holds a
 * drawable resource id, and the Parcel methods write and read the fields in the same order.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import com.google.gson.annotations.SerializedName;
import com.valralor.android.R;

public class WatchState implements Parcelable {

    @SerializedName("videoId")
    public final String videoId;

    @SerializedName("brightcoveId")
    public final String brightcoveId;

    /** In seconds, see {@link #getCurrentPositionMs()} */
    @SerializedName("currentPosition")
    private final double currentPositionSeconds;

    @SerializedName("isComplete")
    public final Boolean isComplete;

    public WatchState(String videoId, String brightcoveId, long currentPositionMs, Boolean isComplete) {
        this.videoId = videoId;
        this.brightcoveId = brightcoveId;
        // The cast to double comes before the division, so 1500 ms gives 1.5 seconds rather than a
        // truncated whole number.
        this.currentPositionSeconds = (double)currentPositionMs / 1000.0;
        this.isComplete = isComplete;
    }

    @Override
    public String toString() {
        return "WatchState{" +
                "videoId='" + videoId + '\'' +
                ", brightcoveId='" + brightcoveId + '\'' +
                ", currentPosition=" + getCurrentPositionMs() +
                ", isComplete=" + isComplete +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WatchState that = (WatchState) o;

        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, which matches
        // hashCode's use of doubleToLongBits.
        if (Double.compare(that.currentPositionSeconds, currentPositionSeconds) != 0) return false;
        if (!Objects.equals(videoId, that.videoId)) return false;
        if (!Objects.equals(brightcoveId, that.brightcoveId)) return false;
        return Objects.equals(isComplete, that.isComplete);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = videoId != null ? videoId.hashCode() : 0;
        result = 31 * result + (brightcoveId != null ? brightcoveId.hashCode() : 0);
        temp = Double.doubleToLongBits(currentPositionSeconds);
        // Folds the 64-bit pattern into 32 bits by XORing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (isComplete != null ? isComplete.hashCode() : 0);
        return result;
    }

    public int getCurrentPositionMs() {
        // The cast truncates toward zero, so 0.0015 seconds gives 1 ms. Positions beyond
        // Integer.MAX_VALUE milliseconds saturate at that value.
        return (int)(currentPositionSeconds * 1000.0);
    }

    public State getState() {

        // Boolean.TRUE.equals accepts null, so a null or false flag gives PARTIALLY_WATCHED.
        if (Boolean.TRUE.equals(isComplete)) {
            return State.FINISHED;
        } else {
            return State.PARTIALLY_WATCHED;
        }
    }


    /**
     * getState never yields NONE; that entry is reached only by naming it directly.
     * PARTIALLY_WATCHED and FINISHED share the same drawable.
     */
    public enum State {
        NONE(R.drawable.button_play_44),
        PARTIALLY_WATCHED(R.drawable.button_play_watched_44),
        FINISHED(R.drawable.button_play_watched_44);

        public final int playButton;

        State(int playButton) {
            this.playButton = playButton;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.brightcoveId);
        dest.writeDouble(this.currentPositionSeconds);
        // writeValue records a type tag, so a null isComplete survives and is restored by
        // readValue in the Parcel constructor.
        dest.writeValue(this.isComplete);
    }

    protected WatchState(Parcel in) {
        this.videoId = in.readString();
        this.brightcoveId = in.readString();
        this.currentPositionSeconds = in.readDouble();
        this.isComplete = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<WatchState> CREATOR = new Creator<WatchState>() {
        @Override
        public WatchState createFromParcel(Parcel source) {
            return new WatchState(source);
        }

        @Override
        public WatchState[] newArray(int size) {
            return new WatchState[size];
        }
    };
}
