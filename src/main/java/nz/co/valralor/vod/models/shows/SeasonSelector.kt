package nz.co.valralor.vod.models.shows

import android.os.Parcel
import android.os.Parcelable

data class SeasonSelector(
    val name: String,
    val id: String,
    val isSelected: Boolean = false
) : Parcelable {

    /**
     * The write order of name, id and then the flag as 1 or 0 must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(name)
        out.writeString(id)
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonSelector> = object : Parcelable.Creator<SeasonSelector> {
            override fun createFromParcel(parcel: Parcel): SeasonSelector {
                // Reads the fields in the written order; both strings are non-null because the
                // constructor requires them.
                return SeasonSelector(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SeasonSelector?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the class holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
