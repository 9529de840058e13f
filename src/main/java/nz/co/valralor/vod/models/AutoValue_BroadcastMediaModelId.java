/*
 * Parcelable form of BroadcastMediaModelId. It writes its single brightcoveVideoId string and
 * rebuilds the id from that string through CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_BroadcastMediaModelId extends $AutoValue_BroadcastMediaModelId {
    public static final Parcelable.Creator<AutoValue_BroadcastMediaModelId> CREATOR = new Parcelable.Creator<AutoValue_BroadcastMediaModelId>() {
        @Override
        public AutoValue_BroadcastMediaModelId createFromParcel(Parcel in) {
            // Reads the one string written by writeToParcel and passes it to the superclass
            // constructor. Reading and writing must stay in step, since the parcel holds no field
            // names.
            return new AutoValue_BroadcastMediaModelId(in.readString());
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
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(brightcoveVideoId());
  }
}
