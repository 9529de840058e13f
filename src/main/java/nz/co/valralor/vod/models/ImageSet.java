/*
 * Groups four image URL strings, each decoded from its own JSON key: the dashboard hero, show
 * hero, show tile and video tile. Parcelling writes all four in that fixed order and the Parcel
 * constructor reads them back the same way, so adding a field means changing both places together.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model for all image URLs contained in a Show or Episode object
 */
public class ImageSet implements Parcelable {

  /**
   * Any of these may be null; EpisodeVideoModel.posterImage checks showHeroUrl before parsing it.
   */
  @SerializedName("dashboardHero")
  public final String dashboardHeroUrl;

  @SerializedName("showHero")
  public final String showHeroUrl;

  @SerializedName("showTile")
  public final String showTileUrl;

  @SerializedName("videoTile")
  public final String videoTileUrl;

  public ImageSet(String dashboardHeroUrl, String showHeroUrl, String showTileUrl,
      String videoTileUrl) {
    this.dashboardHeroUrl = dashboardHeroUrl;
    this.showHeroUrl = showHeroUrl;
    this.showTileUrl = showTileUrl;
    this.videoTileUrl = videoTileUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.dashboardHeroUrl);
    dest.writeString(this.showHeroUrl);
    dest.writeString(this.showTileUrl);
    dest.writeString(this.videoTileUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected ImageSet(Parcel in) {
    this.dashboardHeroUrl = in.readString();
    this.showHeroUrl = in.readString();
    this.showTileUrl = in.readString();
    this.videoTileUrl = in.readString();
  }

  public static final Creator<ImageSet> CREATOR = new Creator<ImageSet>() {
    @Override
    public ImageSet createFromParcel(Parcel source) {
      return new ImageSet(source);
    }

    @Override
    public ImageSet[] newArray(int size) {
      return new ImageSet[size];
    }
  };
}
