/*
 * Show details parsed by Gson and passed between Android components as a Parcelable. The helpers
 * inspect the genre list and search the episode and extra lists for a video id. The Parcel
 * constructor must read fields in the same order as writeToParcel, including the boolean written
 * as one byte.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import ads.logging.StringUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Show implements Parcelable {

	@SerializedName("showId")
	public final String id;

	@SerializedName("name")
	public final String name;

	@SerializedName("overlayTitle")
	public final String overlayTitle;

	@SerializedName("images")
	public final ImageSet images;

	@SerializedName("genres")
	public final List<String> genres;

	@SerializedName("synopsis")
	public final String synopsis;

	@SerializedName("partial")
	public final boolean partial;

	@SerializedName("marketingType")
	public final MarketingType marketingType;

	@SerializedName("episodes")
	public final List<Episode> episodes;

	@SerializedName("extras")
	public final List<Episode> extras;

	@SerializedName("heroEpisode")
	public final HeroEpisode heroEpisode;

	@SerializedName("channel")
	public final String channel;

	@SerializedName("website")
	public final String website;

	@SerializedName("websiteLinkTitle")
	public final String websiteLinkTitle;

	public boolean isMovie() {
		// Exact, case-sensitive match, so only the genre string "movie" counts.
		return genres.contains("movie");
	}

	public String getCommaSepGenreList() {
		// Copies the genres into an array so they can be passed as the helper's varargs values.
		return StringUtilsKt.joinWithDelimiter(",", true, false, genres.toArray(new String[genres.size()]));
	}

	/**
	 * Searches episodes first, then extras, and returns the first match; a null videoId or no
	 * match returns null, and a null list is skipped.
	 */
	public Episode findEpisodeByVideoId(String videoId) {
		if (videoId == null) return null;

		if (episodes != null)
			for (Episode episode : episodes)
				if (videoId.equals(episode.videoId)) return episode;

		if (extras != null)
			for (Episode episode : extras)
				if (videoId.equals(episode.videoId)) return episode;

		return null;
	}

	@Override
	public String toString() {
		return "Show(name=" + name + ",id=" + id + ")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.overlayTitle);
		dest.writeParcelable(this.images, 0);
		dest.writeStringList(this.genres);
		dest.writeString(this.synopsis);
		// Parcel has no boolean writer here, so true is written as 1 and false as 0; the
		// constructor treats any non-zero byte as true.
		dest.writeByte(this.partial ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.marketingType, 0);
		dest.writeTypedList(this.episodes);
		dest.writeTypedList(this.extras);
		dest.writeParcelable(this.heroEpisode, 0);
		dest.writeString(this.channel);
		dest.writeString(this.website);
		dest.writeString(this.websiteLinkTitle);
	}

	/**
	 * Private, so instances come from Gson or CREATOR only.
	 */
	private Show(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.overlayTitle = in.readString();
		this.images = in.readParcelable(ImageSet.class.getClassLoader());
		this.genres = in.createStringArrayList();
		this.synopsis = in.readString();
		this.partial = in.readByte() != 0;
		this.marketingType = in.readParcelable(MarketingType.class.getClassLoader());
		this.episodes = in.createTypedArrayList(Episode.CREATOR);
		this.extras = in.createTypedArrayList(Episode.CREATOR);
		this.heroEpisode = in.readParcelable(HeroEpisode.class.getClassLoader());
		this.channel = in.readString();
		this.website = in.readString();
		this.websiteLinkTitle = in.readString();
	}

	public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
		@Override
		public Show createFromParcel(Parcel source) {
			return new Show(source);
		}

		@Override
		public Show[] newArray(int size) {
			return new Show[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
