/*
 * Carries up to six optional image URLs, filled by Gson from the named JSON keys, and passes them
 * between Android components as a Parcelable. writeToParcel and createFromParcel handle the six
 * strings in one fixed order, so a parcel round trip rebuilds an equal object.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageSet(
        @SerializedName("dashboardHero") val dashboardHeroUrl: String? = null,
        @SerializedName("showHero") val showHeroUrl: String? = null,
        @SerializedName("showTile") val showTileUrl: String? = null,
        @SerializedName("videoTile") val videoTileUrl: String? = null,
        @SerializedName("seasonHero") val seasonHero: String? = null,
        @SerializedName("seasonTile") val seasonTile: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because swapping two writes
     * would swap the values on the reading side.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dashboardHeroUrl)
        out.writeString(showHeroUrl)
        out.writeString(showTileUrl)
        out.writeString(videoTileUrl)
        out.writeString(seasonHero)
        out.writeString(seasonTile)
    }

    companion object CREATOR : Parcelable.Creator<ImageSet> {
        override fun createFromParcel(parcel: Parcel): ImageSet {
            // Arguments are evaluated left to right, so each readString takes the next value that
            // writeToParcel wrote.
            return ImageSet(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageSet?> {
            return arrayOfNulls(size)
        }
    }

}
