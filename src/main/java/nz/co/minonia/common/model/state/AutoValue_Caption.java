/*
 * Adds Parcelable to the Caption value class. writeToParcel writes two strings, id then label, and
 * CREATOR reads them back in the same order, so the two must change together.
 */
package nz.co.minonia.common.model.state;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Caption extends $AutoValue_Caption {

  public static final Parcelable.Creator<AutoValue_Caption> CREATOR = new Parcelable.Creator<AutoValue_Caption>() {
    @Override
    public AutoValue_Caption createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the first string read becomes id and the second
      // becomes label.
      return new AutoValue_Caption(in.readString(), in.readString());
    }

    @Override
    public AutoValue_Caption[] newArray(int size) {
      return new AutoValue_Caption[size];
    }
  };

  AutoValue_Caption(String id, String label) {
    super(id, label);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id());
    dest.writeString(label());
  }
}
