/*
 * Parcelable type with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so every instance round-trips as an empty object.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingType implements Parcelable {

  public MarketingType() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  protected MarketingType(Parcel in) {
  }

  public static final Creator<MarketingType> CREATOR = new Creator<MarketingType>() {
    @Override
    public MarketingType createFromParcel(Parcel source) {
      return new MarketingType(source);
    }

    @Override
    public MarketingType[] newArray(int size) {
      return new MarketingType[size];
    }
  };
}
