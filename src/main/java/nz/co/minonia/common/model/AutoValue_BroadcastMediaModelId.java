/*
 * Adds Parcelable support to the broadcast id value. writeToParcel writes the single video id
 * string, and CREATOR reads it back into a new instance through the null-checking parent
 * constructor.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unchecked", "all"})
final class AutoValue_BroadcastMediaModelId extends $AutoValue_BroadcastMediaModelId {

  public static final Parcelable.Creator<AutoValue_BroadcastMediaModelId> CREATOR = new Parcelable.Creator<AutoValue_BroadcastMediaModelId>() {
    @Override
    public AutoValue_BroadcastMediaModelId createFromParcel(Parcel in) {
      // A null string read from the parcel makes the parent constructor throw
      // NullPointerException.
      return new AutoValue_BroadcastMediaModelId(
          in.readString()
      );
    }

    @Override
    public AutoValue_BroadcastMediaModelId[] newArray(int size) {
      return new AutoValue_BroadcastMediaModelId[size];
    }
  };

  AutoValue_BroadcastMediaModelId(String brightcoveVideoId) {
    super(brightcoveVideoId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(brightcoveVideoId());
  }

}
