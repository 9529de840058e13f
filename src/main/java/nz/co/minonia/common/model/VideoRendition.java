/*
 * Pairs a VideoCloud description with a string map parsed from the once key, and getAdConfigId
 * reads the ad_config_id entry from that map. As a Parcelable it writes the VideoCloud, then the
 * entry count, then each key and value in turn. The Parcel constructor reads that same sequence
 * back into a HashMap.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoRendition implements Parcelable {
    
    @SerializedName("videoCloud")
    public final VideoCloud videoCloud;

    @SerializedName("once")
    private final Map<String, String> onceConfiguration;

    public VideoRendition(VideoCloud videoCloud, Map<String, String> onceConfiguration) {
        this.videoCloud = videoCloud;
        this.onceConfiguration = onceConfiguration;
    }
    
    /**
     * A null map is treated as empty, so the result is null both when the map is missing and when
     * it has no ad_config_id entry.
     */
    public final String getAdConfigId() {
        Map<String, String> configuration = MoreObjects.firstNonNull(onceConfiguration, Collections.<String, String>emptyMap());
        return configuration.get("ad_config_id");
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.videoCloud, flags);
        // A missing configuration is written as an empty one
        Map<String, String> configuration = MoreObjects.firstNonNull(this.onceConfiguration, Collections.<String, String>emptyMap());
        // The count goes first so the reader knows how many key/value pairs follow. For a map with
        // two entries, this writes 2 and then four strings.
        dest.writeInt(configuration.size());
        for (Map.Entry<String, String> entry : configuration.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected VideoRendition(Parcel in) {
        this.videoCloud = in.readParcelable(VideoCloud.class.getClassLoader());
        int onceConfigurationSize = in.readInt();
        // The map is sized from the written count and is never null after unparceling, even when
        // the parsed JSON had no once object.
        this.onceConfiguration = new HashMap<>(onceConfigurationSize);
        for (int i = 0; i < onceConfigurationSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.onceConfiguration.put(key, value);
        }
    }

    public static final Parcelable.Creator<VideoRendition> CREATOR = new Parcelable.Creator<VideoRendition>() {
        @Override
        public VideoRendition createFromParcel(Parcel source) {
            return new VideoRendition(source);
        }

        @Override
        public VideoRendition[] newArray(int size) {
            return new VideoRendition[size];
        }
    };
    //endregion
}
