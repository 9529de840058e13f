/*
 * Holds Gson-mapped flags for detailed video and static tracking. It is made Parcelable so that a
 * null flag stays distinct from false when the object is passed on.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AnalyticsConfiguration(
    @SerializedName("detailedVideoTracking") val enableVideoTracking: Boolean?,
    @SerializedName("detailedStaticTracking") val enableStaticTracking: Boolean?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable Boolean is written as a presence int and then a value int: null gives [0],
        // true gives [1,1] and false gives [1,0].
        enableVideoTracking.also {
            if (it == null)
                dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
        enableStaticTracking.also {
            if (it == null)
                dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
    }

    class Creator : Parcelable.Creator<AnalyticsConfiguration> {
        override fun createFromParcel(parcel: Parcel): AnalyticsConfiguration {
            // Arguments are evaluated in order, so the first flag's ints are consumed before the
            // second's, matching writeToParcel.
            return AnalyticsConfiguration(
                enableVideoTracking = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                enableStaticTracking = if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AnalyticsConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticsConfiguration> = Creator()
    }
}
