/*
 * Nullable on/off flag mapped by Gson, parcelled as a presence int followed by the value when
 * present.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class FeatureToggle(@JvmField @SerializedName("enabled") val enabled: Boolean?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Null writes 0; true writes 1 then 1; false writes 1 then 0.
        if (enabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (enabled) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeatureToggle> {
            override fun createFromParcel(parcel: Parcel): FeatureToggle {
                // The second int is read only when the first is nonzero, so a null toggle consumes
                // just one int.
                return FeatureToggle(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<FeatureToggle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
