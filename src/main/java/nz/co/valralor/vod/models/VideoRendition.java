/*
 * Pairs a VideoCloud with a string map under the JSON key "once", from which getAdConfigId reads
 * the "ad_config_id" entry. Parcelling nests the VideoCloud, then writes the map as a count
 * followed by alternating keys and values, and the reader rebuilds a HashMap of that size. A null
 * map is written as count 0, so it comes back as an empty map rather than null.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This represents the current configuration used for a video rendition.
 */
public class VideoRendition implements Parcelable {

    @SerializedName("videoCloud")
    public final VideoCloud videoCloud;

    @SerializedName("once")
    private final Map<String, String> onceConfiguration;

    public VideoRendition(VideoCloud videoCloud, Map<String, String> onceConfiguration) {
        this.videoCloud = videoCloud;
        this.onceConfiguration = onceConfiguration;
    }

    public final String getAdConfigId() {
        // firstNonNull swaps a null map for an empty one, so the result is null when the map is
        // missing or lacks the key.
        return MoreObjects.firstNonNull(onceConfiguration, Collections.<String, String>emptyMap())
                .get("ad_config_id");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(this.videoCloud, flags);

        dest.writeInt(onceConfiguration == null ? 0 : onceConfiguration.size());
        if (onceConfiguration != null) {
            for (Map.Entry<String, String> entry : onceConfiguration.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    protected VideoRendition(Parcel in) {

        // VideoCloud's class loader lets the Parcel find that class's CREATOR for the nested
        // object.
        this.videoCloud = in.readParcelable(VideoCloud.class.getClassLoader());

        int size = in.readInt();
        this.onceConfiguration = new HashMap<String, String>(size);

        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first readString is the key and the
            // second is the value, matching the write loop.
            this.onceConfiguration.put(in.readString(), in.readString());
        }
    }

    public static final Creator<VideoRendition> CREATOR = new Creator<VideoRendition>() {
        @Override
        public VideoRendition createFromParcel(Parcel source) {
            return new VideoRendition(source);
        }

        @Override
        public VideoRendition[] newArray(int size) {
            return new VideoRendition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
