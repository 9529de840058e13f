/*
 * Models one playable episode, decoded from JSON and passed between components as a Parcelable.
 * Duration is stored in seconds but exposed in milliseconds. A WatchState attached after
 * construction drives the watched state, resume position and watched percentage, and each of these
 * falls back to a default when none is set. Parcelling writes every field, including the watch
 * state, in one order that the Parcel constructor reads back identically.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import ads.logging.StringUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Model an Episode
 */
public class Episode implements Parcelable {

  @SerializedName("showId")
  public final String showId;

  @SerializedName("showTitle")
  public final String showTitle;

  @SerializedName("videoId")
  public final String videoId;

  @SerializedName("channel")
  public final String channel;

  @SerializedName("genres")
  public final String[] genres;

  @SerializedName("name")
  public final String name;

  @SerializedName("type")
  public final String videoType;

  @SerializedName("episode")
  public final String episode;

  @SerializedName("season")
  public final String season;

  @SerializedName("synopsis")
  public final String synopsis;

  @SerializedName("videoRenditions")
  public final VideoRendition videoRendition;

  @SerializedName("airedDate")
  public final Date airedDate;

  @SerializedName("availableDate")
  public final Date availableDate;

  @SerializedName("expiryDate")
  public final Date expiryDate;

  /**
   * Stored in seconds; getDurationMills converts it back to milliseconds for the watch-progress
   * maths.
   */
  @SerializedName("duration")
  private final double durationSeconds; // in seconds

  @SerializedName("geoblock")
  public final boolean geoblock;

  @SerializedName("images")
  public final ImageSet images;

  @SerializedName("externalMediaId")
  public final String externalMediaId;

  /**
   * Set only through setWatchState or from a Parcel; null means no watch state, which the getters
   * below treat as unwatched at position 0.
   */
  private WatchState watchState;

  protected Episode(String showId, String showTitle, String videoId, String channel,
      String[] genres, String name, String videoType, String episode, String season,
      String synopsis, VideoRendition videoRendition, Date airedDate, Date availableDate,
      Date expiryDate, int durationMs, boolean geoblock, ImageSet images, String externalMediaId) {

    this.showId = showId;
    this.showTitle = showTitle;
    this.videoId = videoId;
    this.channel = channel;
    this.genres = genres;
    this.name = name;
    this.videoType = videoType;
    this.episode = episode;
    this.season = season;
    this.synopsis = synopsis;
    this.videoRendition = videoRendition;
    this.airedDate = airedDate;
    this.availableDate = availableDate;
    this.expiryDate = expiryDate;
    // Divides as a double so fractions survive: 90500 ms becomes 90.5 seconds, and
    // getDurationMills turns that back into 90500.
    this.durationSeconds = (double)durationMs / 1000;
    this.geoblock = geoblock;
    this.images = images;
    this.externalMediaId = externalMediaId;
  }

  /**
   * Multiplies seconds by 1000, and the cast to long truncates any fractional millisecond.
   */
  public long getDurationMills() {
    return (long)(this.durationSeconds * 1000D);
  }

  public void setWatchState(WatchState watchState) {
    this.watchState = watchState;
  }

  public WatchState.State getWatchedState() {
    return (watchState == null) ? WatchState.State.NONE : watchState.getState();
  }

  public int getWatchedPositionMs() {
    return (watchState == null) ? 0 : watchState.getCurrentPositionMs();
  }

  /**
   * Returns 0 when there is no watch state or the duration is not positive, which also avoids
   * dividing by zero. Otherwise integer division truncates, so a position of 30000 ms in a 120000
   * ms episode gives 25.
   */
  public int getWatchedPercentage() {
    return (watchState == null || getDurationMills() <= 0) ?
            0 : (int)(watchState.getCurrentPositionMs() * 100 / getDurationMills());
  }

  /**
   * Sorts the genres array in place, so the field's order changes for every later reader, then
   * joins the entries with a comma through joinWithDelimiter. Returns null for a null or empty
   * array.
   */
  public String getGenreIDsForTracking() {
    if(this.genres != null && this.genres.length > 0) {

      //Sort them using locale collation
      Arrays.sort(this.genres, new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
          // Collator.getInstance() follows the default locale, so the resulting order can differ
          // between devices.
          return Collator.getInstance().compare(o1, o2);
        }
      });

      //Convert to a string
      return StringUtilsKt.joinWithDelimiter(",", false, false, this.genres);

    }
    else {
      return null;
    }
  }

  @Override
  public String toString() {
    return "Episode(id="+videoId+",name="+name+")";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.showId);
    dest.writeString(this.showTitle);
    dest.writeString(this.videoId);
    dest.writeString(this.channel);
    dest.writeStringArray(this.genres);
    dest.writeString(this.name);
    dest.writeString(this.videoType);
    dest.writeString(this.episode);
    dest.writeString(this.season);
    dest.writeString(this.synopsis);
    dest.writeParcelable(this.videoRendition, flags);
    // Null dates are written as -1, and the Parcel constructor maps -1 back to null.
    dest.writeLong(this.airedDate != null ? this.airedDate.getTime() : -1);
    dest.writeLong(this.availableDate != null ? this.availableDate.getTime() : -1);
    dest.writeLong(this.expiryDate != null ? this.expiryDate.getTime() : -1);
    dest.writeDouble(this.durationSeconds);
    dest.writeByte(this.geoblock ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.images, flags);
    dest.writeString(this.externalMediaId);
    // Written last; the Parcel constructor must read every field in exactly this order.
    dest.writeParcelable(this.watchState, flags);
  }

  protected Episode(Parcel in) {
    this.showId = in.readString();
    this.showTitle = in.readString();
    this.videoId = in.readString();
    this.channel = in.readString();
    this.genres = in.createStringArray();
    this.name = in.readString();
    this.videoType = in.readString();
    this.episode = in.readString();
    this.season = in.readString();
    this.synopsis = in.readString();
    this.videoRendition = in.readParcelable(VideoRendition.class.getClassLoader());
    long tmpAiredDate = in.readLong();
    this.airedDate = tmpAiredDate == -1 ? null : new Date(tmpAiredDate);
    long tmpAvailableDate = in.readLong();
    this.availableDate = tmpAvailableDate == -1 ? null : new Date(tmpAvailableDate);
    long tmpExpiryDate = in.readLong();
    this.expiryDate = tmpExpiryDate == -1 ? null : new Date(tmpExpiryDate);
    this.durationSeconds = in.readDouble();
    // Any non-zero byte reads back as true.
    this.geoblock = in.readByte() != 0;
    this.images = in.readParcelable(ImageSet.class.getClassLoader());
    this.externalMediaId = in.readString();
    this.watchState = in.readParcelable(WatchState.class.getClassLoader());
  }

  public static final Creator<Episode> CREATOR = new Creator<Episode>() {
    @Override public Episode createFromParcel(Parcel source) {
      return new Episode(source);
    }

    @Override public Episode[] newArray(int size) {
      return new Episode[size];
    }
  };
}
