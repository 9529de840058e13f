/*
 * Represents a channel with a slug, a display name and a logo. Gson fills the private fields and
 * callers read them through getters, while the no-argument constructor leaves all three null. The
 * three strings are parcelled in slug, display name, logo order, and the Parcel constructor reads
 * them back in the same order.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Channel implements Parcelable {
    @SerializedName("slug")
    private String slug;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("logo")
    private String logo;

    public String getDisplayName() {
        return displayName;
    }

    public String getLogo() {
        return logo;
    }

    public String getSlug() {
        return slug;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
        dest.writeString(displayName);
        dest.writeString(logo);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        slug = in.readString();
        displayName = in.readString();
        logo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

}
