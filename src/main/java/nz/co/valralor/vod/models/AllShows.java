/*
 * Holds the genre, show and channel lists that Gson fills from the "genres", "shows" and
 * "channels" keys, and carries them across Android parcels. writeToParcel and the private Parcel
 * constructor must handle the three lists in the same order.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllShows implements Parcelable {
    @SerializedName("genres")
    public final List<Genre> genres;

    @SerializedName("shows")
    public final List<Show> shows;

    @SerializedName("channels")
    public final List<Channel> channels;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists are written as genres, shows, channels. The Parcel constructor reads them back in
        // exactly this order, so reordering either side mixes up the data.
        dest.writeTypedList(this.genres);
        dest.writeTypedList(this.shows);
        dest.writeTypedList(this.channels);
    }

    private AllShows(Parcel in) {
        // Each list is rebuilt with its element type's CREATOR. A list that was null when written
        // comes back as null.
        this.genres = in.createTypedArrayList(Genre.CREATOR);
        this.shows = in.createTypedArrayList(Show.CREATOR);
        this.channels = in.createTypedArrayList(Channel.CREATOR);
    }

    public static final Parcelable.Creator<AllShows> CREATOR = new Parcelable.Creator<AllShows>() {
        @Override
        public AllShows createFromParcel(Parcel source) {
            return new AllShows(source);
        }

        @Override
        public AllShows[] newArray(int size) {
            return new AllShows[size];
        }
    };
}
