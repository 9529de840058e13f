/*
 * Makes the episode id parcelable by writing showId and then videoId as two strings, which CREATOR
 * reads back in the same order.
 */
package nz.co.minonia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"unchecked", "all"})
final class AutoValue_EpisodeVideoModelId extends $AutoValue_EpisodeVideoModelId {

  public static final Parcelable.Creator<AutoValue_EpisodeVideoModelId> CREATOR = new Parcelable.Creator<AutoValue_EpisodeVideoModelId>() {
    @Override
    public AutoValue_EpisodeVideoModelId createFromParcel(Parcel in) {
      // The read order must mirror writeToParcel; swapping the two reads would exchange the show
      // and video ids without any error.
      return new AutoValue_EpisodeVideoModelId(
          in.readString(),
          in.readString()
      );
    }

    @Override
    public AutoValue_EpisodeVideoModelId[] newArray(int size) {
      return new AutoValue_EpisodeVideoModelId[size];
    }
  };

  AutoValue_EpisodeVideoModelId(String showId, String videoId) {
    super(showId, videoId);
  }

  // A value of 0 means the parcel holds no file descriptors.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(showId());
    dest.writeString(videoId());
  }

}
