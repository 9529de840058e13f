/*
 * Carries a title and a video id parsed from JSON and passes them between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, title first
 * and then video id.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HeroEpisode implements Parcelable {
    @SerializedName("title")
    public final String title;

    @SerializedName("videoId")
    public final String videoId;

    public HeroEpisode(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.videoId);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Either field may be null, because
     * writeString accepts null.
     */
    protected HeroEpisode(Parcel in) {
        this.title = in.readString();
        this.videoId = in.readString();
    }

    public static final Parcelable.Creator<HeroEpisode> CREATOR =
        new Parcelable.Creator<HeroEpisode>() {
            @Override
            public HeroEpisode createFromParcel(Parcel source) {
                return new HeroEpisode(source);
            }

            @Override
            public HeroEpisode[] newArray(int size) {
                return new HeroEpisode[size];
            }
        };
}
