/*
 * Feature flags from Gson holding a single watchlist toggle, parcelled by nesting that toggle as a
 * parcelable.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Features(@JvmField @SerializedName("watchList") val watchlist: FeatureToggle?) : Parcelable {

    val isWatchlistEnabled: Boolean
        get() = watchlist?.enabled == true

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(watchlist, flags)
    }

    companion object {
        /**
         * Built once and returned by every read of defaults.
         */
        private val defaultFeatures = Features(Disabled)

        val defaults: Features
            get() = defaultFeatures

        @JvmField
        val CREATOR = object : Parcelable.Creator<Features> {
            override fun createFromParcel(parcel: Parcel): Features {
                return Features(parcel.readParcelable(Features::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<Features?> {
                return arrayOfNulls(size)
            }
        }
    }
}
