/*
 * Parcelable pair of a Brightcove id and an ad config id, used as media loading extras; both
 * strings are written and read back in the same fixed order.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable

data class EpisodeLoadingExtras(val brightcoveId: String, val adConfigId: String) : MediaLoadingExtras {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(brightcoveId)
        out.writeString(adConfigId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EpisodeLoadingExtras> {
            override fun createFromParcel(parcel: Parcel): EpisodeLoadingExtras {
                // Reads must follow the write order in writeToParcel; the non-null assertions
                // throw if a null string arrives.
                return EpisodeLoadingExtras(
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<EpisodeLoadingExtras?> {
                return arrayOfNulls(size)
            }
        }
    }
}
