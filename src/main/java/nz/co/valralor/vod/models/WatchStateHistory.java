/*
 * Wraps a list of WatchState entries under the JSON key "history" and looks one up by video id.
 * The list goes into a Parcel with writeTypedList and comes back as a new list through
 * WatchState.CREATOR. findStateByVideoId scans in list order, so with duplicate ids the earliest
 * entry wins.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchStateHistory implements Parcelable {

    @SerializedName("history")
    public final List<WatchState> history;

    public WatchStateHistory(List<WatchState> history) {
        this.history = history;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written through its own writeToParcel; this pairs with
        // createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(this.history);
    }

    protected WatchStateHistory(Parcel in) {
        this.history = in.createTypedArrayList(WatchState.CREATOR);
    }

    public static final Creator<WatchStateHistory> CREATOR = new Creator<WatchStateHistory>() {
        @Override
        public WatchStateHistory createFromParcel(Parcel source) {
            return new WatchStateHistory(source);
        }

        @Override
        public WatchStateHistory[] newArray(int size) {
            return new WatchStateHistory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the first entry for which TextUtils.equals(videoId, id) holds. Null entries are skipped. The
     * result is null when the list is null or nothing matches.
     */
    public WatchState findStateByVideoId(String id) {

        if (history == null) {
            return null;
        }

        for (WatchState t : history) {
            if (t == null) {
                continue;
            }
            // TextUtils.equals treats two nulls as equal, so a null id matches the first entry
            // whose videoId is null.
            if (TextUtils.equals(t.videoId, id)) {
                return t;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // The list's own toString prints each entry through WatchState.toString, so positions
        // appear in milliseconds.
        return "WatchStateHistory{" +
                "history=" + history +
                '}';
    }
}
