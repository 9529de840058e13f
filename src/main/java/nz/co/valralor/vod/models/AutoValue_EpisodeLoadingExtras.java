/*
 * Makes the episode loading extras parcelable by writing brightcoveId and then adConfigId as
 * strings, and reading them back in that order through CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpisodeLoadingExtras extends $AutoValue_EpisodeLoadingExtras {
    public static final Parcelable.Creator<AutoValue_EpisodeLoadingExtras> CREATOR = new Parcelable.Creator<AutoValue_EpisodeLoadingExtras>() {
        @Override
        public AutoValue_EpisodeLoadingExtras createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes
            // brightcoveId and the second becomes adConfigId, matching writeToParcel's order.
            return new AutoValue_EpisodeLoadingExtras(in.readString(), in.readString());
        }

        @Override
        public AutoValue_EpisodeLoadingExtras[] newArray(int size) {
            return new AutoValue_EpisodeLoadingExtras[size];
        }
    };

  AutoValue_EpisodeLoadingExtras(String brightcoveId, String adConfigId) {
    super(brightcoveId, adConfigId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(brightcoveId());
    parcel.writeString(adConfigId());
  }
}
