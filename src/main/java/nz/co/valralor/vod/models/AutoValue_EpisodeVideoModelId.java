/*
 * Parcelable form of an episode video id made of a show id and a video id. They are written as two
 * strings in that order and rebuilt by CREATOR.
 */
package nz.co.valralor.vod.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_EpisodeVideoModelId extends $AutoValue_EpisodeVideoModelId {
    public static final Parcelable.Creator<AutoValue_EpisodeVideoModelId> CREATOR = new Parcelable.Creator<AutoValue_EpisodeVideoModelId>() {
        @Override
        public AutoValue_EpisodeVideoModelId createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first string read is the show id,
            // matching writeToParcel. Swapping either side would exchange the two ids.
            return new AutoValue_EpisodeVideoModelId(in.readString(), in.readString());
        }

        @Override
        public AutoValue_EpisodeVideoModelId[] newArray(int size) {
            return new AutoValue_EpisodeVideoModelId[size];
        }
    };

  AutoValue_EpisodeVideoModelId(String showId, String videoId) {
    super(showId, videoId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(showId());
    parcel.writeString(videoId());
  }
}
