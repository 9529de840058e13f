/*
 * Holds two mutable nullable strings that can be passed between Android components as a Parcelable
 * or stored through Java serialization.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class LSAIConfig(
        var url: String?,
        var adBeaconModel: String?
) : Parcelable, Serializable {
    /**
     * Reads the values in the order writeToParcel writes them, url first and then adBeaconModel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(adBeaconModel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LSAIConfig> {
        override fun createFromParcel(parcel: Parcel): LSAIConfig {
            return LSAIConfig(parcel)
        }

        override fun newArray(size: Int): Array<LSAIConfig?> {
            return arrayOfNulls(size)
        }
    }
}
