/*
 * Carries the top-level dashboard response: a hero show, the list of sections and the ad
 * configuration. Parcelling writes the three in a fixed order, and the Parcel constructor reads
 * them back in that same order, rebuilding sections as a typed list through Section.CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model a simple top-level list of sections
 */
public class Dashboard implements Parcelable {

  @SerializedName("heroItem")
  public final Show heroItem;

  @SerializedName("sections")
  public final List<Section> sections;

  @SerializedName("configuration")
  public final Configuration configuration;

  public Dashboard(Show heroItem, List<Section> sections, Configuration configuration) {
    this.heroItem = heroItem;
    this.sections = sections;
    this.configuration = configuration;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor must read in this exact order: hero, sections, configuration.
    dest.writeParcelable(this.heroItem, 0);
    dest.writeTypedList(this.sections);
    dest.writeParcelable(this.configuration, 0);
  }

  protected Dashboard(Parcel in) {
    this.heroItem = in.readParcelable(Show.class.getClassLoader());
    // Rebuilds each section with Section.CREATOR, matching the writeTypedList call in
    // writeToParcel.
    this.sections = in.createTypedArrayList(Section.CREATOR);
    this.configuration = in.readParcelable(Configuration.class.getClassLoader());
  }

  public static final Creator<Dashboard> CREATOR = new Creator<Dashboard>() {
    @Override
    public Dashboard createFromParcel(Parcel source) {
      return new Dashboard(source);
    }

    @Override
    public Dashboard[] newArray(int size) {
      return new Dashboard[size];
    }
  };

}
