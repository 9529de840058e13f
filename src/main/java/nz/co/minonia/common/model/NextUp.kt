/*
 * Holds next-up playback details read from JSON and lets them travel in an Android Parcel.
 * writeToParcel and createFromParcel must keep the same order: brightcoveId, then a presence flag
 * and currentPosition, then the six remaining strings in declaration order.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NextUp(
    @SerializedName("brightcoveId")
    val brightcoveId: String?,

    @SerializedName("currentPosition")
    val currentPosition: Int?,

    @SerializedName("seasonId")
    val seasonId: String?,

    @SerializedName("videoId")
    val videoId: String?,

    @SerializedName("videoTitle")
    val videoTitle: String?,

    @SerializedName("extId")
    val extId: String?,

    @SerializedName("vodClassification")
    val vodClassification: String?,

    @SerializedName("classificationWarnings")
    val classificationWarnings: String?

) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(brightcoveId)
    // presence flag, followed by the value when present
    if (currentPosition == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(currentPosition)
    }
    out.writeString(seasonId)
    out.writeString(videoId)
    out.writeString(videoTitle)
    out.writeString(extId)
    out.writeString(vodClassification)
    out.writeString(classificationWarnings)
  }

  /**
   * Returns 0 because no special contents such as file descriptors are written.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<NextUp> {
    override fun createFromParcel(parcel: Parcel): NextUp {
      // Reads fields in the exact order writeToParcel wrote them; a flag of 0 yields a null
      // currentPosition, otherwise the next int is read, e.g. 1 then 42 gives 42.
      return NextUp(
          parcel.readString(),
          if (parcel.readInt() == 0) null else parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<NextUp?> {
      return arrayOfNulls(size)
    }
  }
}
