/*
 * Watchlist entry that holds only a show id. Gson parses it, and Android passes it between
 * components as a Parcelable. writeToParcel writes the single string, and Creator reads it back.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ShowInWatchlist(
    @SerializedName(value = "showId") val showId: String) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel,  flags: Int) {
        dest.writeString(showId)
    }
    class Creator : Parcelable.Creator<ShowInWatchlist> {
        /**
         * Throws if the parcel held a null string.
         */
        override fun createFromParcel(parcel: Parcel) = ShowInWatchlist(parcel.readString()!!)
        override fun newArray(size: Int)  = arrayOfNulls<ShowInWatchlist?>(size)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowInWatchlist> = Creator()
    }
}
