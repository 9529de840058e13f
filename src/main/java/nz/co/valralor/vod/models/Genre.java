/*
 * Pairs a genre's slug with its display name and parcels both as strings, slug first. The private
 * Parcel constructor reads them back in that order.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model multiple genres per show
 */
public class Genre implements Parcelable {

  @SerializedName("slug")
  public final String slug;

  @SerializedName("displayName")
  public final String displayName;

  public Genre(String slug, String displayName) {
    this.slug = slug;
    this.displayName = displayName;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.slug);
    dest.writeString(this.displayName);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "Genre{" +
        "slug='" + slug + '\'' +
        ", displayName='" + displayName + '\'' +
        '}';
  }

  /**
   * Private, so CREATOR is the only way to build a Genre from a Parcel.
   */
  private Genre(Parcel in) {
    this.slug = in.readString();
    this.displayName = in.readString();
  }

  public static final Creator<Genre> CREATOR = new Creator<Genre>() {
    @Override
    public Genre createFromParcel(Parcel source) {
      return new Genre(source);
    }

    @Override
    public Genre[] newArray(int size) {
      return new Genre[size];
    }
  };
}
