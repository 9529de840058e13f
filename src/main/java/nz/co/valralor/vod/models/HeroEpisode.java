/*
 * Minimal episode reference holding only a title and a video id, parcelled as two strings, title
 * first, in the same order the Parcel constructor reads them back.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Tiny model of a hero Episode
 */
public class HeroEpisode implements Parcelable {

    @SerializedName("title")
    public final String title;

    @SerializedName("videoId")
    public final String videoId;

    public HeroEpisode(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    /**
     * The order must match the Parcel constructor: title, then videoId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected HeroEpisode(Parcel in) {
        this.title = in.readString();
        this.videoId = in.readString();
    }

    public static final Creator<HeroEpisode> CREATOR = new Creator<HeroEpisode>() {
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
