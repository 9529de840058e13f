/*
 * Carries a video's Brightcove id, HLS URL and ad key map, filled by Gson from the annotated JSON
 * names and passed between Android components as a Parcel. The map is written with
 * writeSerializable and read back cast to HashMap, and getVideoAdKeys gives callers a read-only
 * view, or an empty map when none is set.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoCloud implements Parcelable {

    @SerializedName("brightcoveId")
    public final String brightcoveId;

    @SerializedName("hlsUrl")
    public final String url;

    @SerializedName("videoAdKeys")
    private final HashMap<String, String> videoAdKeys;

    public VideoCloud(
            String brightcoveId, String renditionId, String url, HashMap<String, String> videoAdKeys) {

        this.brightcoveId = brightcoveId;
        this.url = url;
        this.videoAdKeys = videoAdKeys;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brightcoveId);
        dest.writeString(url);
        // The write order must match the Parcel constructor, which reads the two strings and then
        // the map.
        dest.writeSerializable(videoAdKeys);
    }

    public Map<String, String> getVideoAdKeys() {
        // The unmodifiable view still reflects the underlying HashMap, but callers cannot change
        // it through this view.
        return videoAdKeys == null ? Collections.emptyMap() : Collections.unmodifiableMap(videoAdKeys);
    }

    protected VideoCloud(Parcel in) {
        brightcoveId = in.readString();
        url = in.readString();
        videoAdKeys = (HashMap) in.readSerializable();
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<VideoCloud> CREATOR = new Creator<VideoCloud>() {
        @Override
        public VideoCloud createFromParcel(Parcel in) {
            return new VideoCloud(in);
        }

        @Override
        public VideoCloud[] newArray(int size) {
            return new VideoCloud[size];
        }
    };
}
