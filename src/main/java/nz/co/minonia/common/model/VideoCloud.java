/*
 * Holds the stream addresses, ad keys and LSAIConfig for one video, read from JSON under the
 * @SerializedName keys and passed between Android components as a Parcelable. Callers pick a
 * stream through getValidUrlOrNull, which prefers the config's address. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package nz.co.minonia.common.model;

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

    @SerializedName("lsai")
    private final LSAIConfig lsaiConfig;

    public VideoCloud(String brightcoveId, String videoId, String url, HashMap<String, String> videoAdKeys, LSAIConfig lsaiConfig) {
        this.brightcoveId = brightcoveId;
        this.url = url;
        this.videoAdKeys = videoAdKeys;
        this.lsaiConfig = lsaiConfig;
    }

    public LSAIConfig getLSAIConfig() {
        return lsaiConfig;
    }

    /**
     * Example: a config whose getUrl is non-null wins; a null config or a null config url falls
     * back to url, which may itself be null.
     */
    public String getValidUrlOrNull() {
        return lsaiConfig != null && lsaiConfig.getUrl() != null
                ? lsaiConfig.getUrl()
                : url;
    }

    /**
     * Never returns null: a missing map becomes an empty map, and otherwise callers get a
     * read-only view.
     */
    public Map<String, String> getVideoAdKeys() {
        return videoAdKeys == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(videoAdKeys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brightcoveId);
        dest.writeString(this.url);
        dest.writeSerializable(videoAdKeys);
        dest.writeSerializable(lsaiConfig);
    }

    /**
     * Reads in write order: two strings, the key map, then the config; reordering either side
     * mismatches the fields.
     */
    protected VideoCloud(Parcel in) {
        this.brightcoveId = in.readString();
        this.url = in.readString();
        this.videoAdKeys = (HashMap<String, String>) in.readSerializable();
        this.lsaiConfig = (LSAIConfig) in.readSerializable();
    }

    public static final Creator<VideoCloud> CREATOR = new Creator<VideoCloud>() {
        @Override
        public VideoCloud createFromParcel(Parcel source) {
            return new VideoCloud(source);
        }

        @Override
        public VideoCloud[] newArray(int size) {
            return new VideoCloud[size];
        }
    };
}
