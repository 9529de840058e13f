/*
 * Wraps the list of watched episodes decoded from the "history" JSON field. It parcels the list as
 * a typed list, and each Episode is rebuilt through Episode.CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Model a series of watched Episodes.
 */
public class EpisodeHistory implements Parcelable {

  @SerializedName("history")
  private final List<Episode> episodes;

  public EpisodeHistory(List<Episode> episodes) {
    this.episodes = episodes;
  }

  @Override
  public String toString() {
    return "EpisodeHistory{" +
        "episodes=" + episodes +
        '}';
  }

  /**
   * Never returns null: a missing list becomes an immutable empty list. Otherwise the stored list
   * itself is returned, not a copy, so changes made through it reach this object.
   */
  public List<Episode> getEpisodes() {
    return (this.episodes == null) ? Collections.<Episode>emptyList() : this.episodes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.episodes);
  }

  protected EpisodeHistory(Parcel in) {
    this.episodes = in.createTypedArrayList(Episode.CREATOR);
  }

  public static final Creator<EpisodeHistory> CREATOR = new Creator<EpisodeHistory>() {
    @Override
    public EpisodeHistory createFromParcel(Parcel source) {
      return new EpisodeHistory(source);
    }

    @Override
    public EpisodeHistory[] newArray(int size) {
      return new EpisodeHistory[size];
    }
  };
}
