/*
 * Holds the ad settings for a piece of content and makes them Parcelable so they can be passed
 * between components. The targeting params stay as a raw Gson JsonObject and are only resolved on
 * demand. getParamsForAdType walks that tree along a "/" separated ad type and gathers flat
 * key/value params plus a cust_params string. writeToParcel and each Creator must handle fields in
 * the same order. Each nullable nested object is preceded by a 0/1 presence int.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import ads.logging.AdLogger
import ads.logging.tagOf

class AdParams(
    @JvmField @SerializedName("adConfigId") val adConfigId: String? = null,
    @JvmField @SerializedName("deviceAdName") val deviceAdName: DeviceAdName? = null,
    @JvmField @SerializedName("platform") val platform: String? = null,
    @JvmField @SerializedName("adTargetingParams") val adTargetingParams: JsonObject? = null
) : Parcelable {

    /**
     * Parcelled as two nullable strings, ssai first and then csai, and the Creator reads them back
     * in that same order.
     */
    data class DeviceAdName(
        @SerializedName("ssai") val ssai: String? = null,
        @SerializedName("csai") val csai: String? = null
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ssai)
            parcel.writeString(csai)
        }

        class Creator : Parcelable.Creator<DeviceAdName> {
            override fun createFromParcel(parcel: Parcel): DeviceAdName {
                return DeviceAdName(
                    ssai = parcel.readString(),
                    csai = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DeviceAdName?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeviceAdName> = Creator()
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adConfigId)
        // The 0/1 marker comes before the nested object so the Creator can restore null without
        // reading any DeviceAdName fields.
        deviceAdName.also {
            if (it == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(platform)
        // The JsonObject is written as its JSON text and parsed back with Gson in the Creator, and
        // a missing object is written as a null string.
        parcel.writeString(adTargetingParams?.toString())
    }

    /**
     * Method that will build the targeting params and cust_params for the given adType
     */

    private fun buildParamsByAdType(jsonObject: JsonObject,
                                    adType: String,
                                    isSelectFromAdTypes: Boolean = false): Pair<MutableMap<String,String>, String> {
        // adType is a "/" separated path; its first part selects the key at this level
        val firstKey = if (adType.indexOf("/") >= 0) adType.substring(0, adType.indexOf("/")) else adType

        // Calculate the remaining string to get the sub-child object(s)
        val thisAdType = jsonObject.get(firstKey)
        // For "video/preroll", firstKey is "video" and remainingAdType is "preroll", while a type
        // with no "/" leaves the remainder empty.
        val remainingAdType = if (adType.indexOf("/") >= 0) adType.substring(adType.indexOf("/") + 1, adType.length) else ""

        // On a match only the matching child is searched, so primitives beside it at this level
        // are not collected. For example, {"a":"1","video":{"b":"2"}} with "video/preroll"
        // recurses into the video object, finds no "preroll" there and returns ({b=2}, "").
        if (jsonObject.keySet().contains(firstKey) && thisAdType is JsonObject) {
            // Can do correct match
            return buildParamsByAdType(thisAdType, remainingAdType)
        }
        // Inside an adTypes object the first path part must name one of its children, otherwise
        // that whole block contributes nothing.
        if (isSelectFromAdTypes) {
            val tag = tagOf(TAG)
            if (1 >= AdLogger.minLevel) {
                AdLogger.output(1, tag, firstKey + " expected: 'adKeys' is a list of available ad types at this level" +
                        "of hierarchy and " + firstKey + " did not match any of them", null)
            }
            return Pair(hashMapOf(), "")
        }
        // When there is no match, every primitive value at this level is collected, adTypes blocks
        // are searched, and cust_params strings are appended one after another with no separator.
        var params: Pair<MutableMap<String, String>, String> = Pair(mutableMapOf(), "")
        for (key in jsonObject.keySet()) {
            val keyTail = jsonObject.get(key)
            when {
                key == "adTypes" && keyTail is JsonObject -> {
                    // This passes the full adType rather than the remainder, so a nested adTypes
                    // block is chosen by the same first path part.
                    val paramList = buildParamsByAdType(keyTail, adType, true)
                    params.first.putAll(paramList.first)
                    params = params.copy(second = params.second + paramList.second)
                }
                key == "cust_params" -> {
                    params = params.copy(second = params.second + keyTail.asString)
                }
                else -> {
                    if (keyTail.isJsonPrimitive) params.first?.put(key, keyTail.asString)
                }
            }
        }
        return params
    }

    /**
     * Method to return the targeting params for ad type
     */
    fun getParamsForAdType(type: String): Pair<MutableMap<String,String>, String>? {
        // Returns null when no targeting params were set.
        return adTargetingParams?.let { buildParamsByAdType(it, type) }
    }

    class Creator : Parcelable.Creator<AdParams> {
        override fun createFromParcel(parcel: Parcel): AdParams {
            // Reads the fields in exactly the order writeToParcel wrote them, including the
            // presence int before DeviceAdName.
            return AdParams(
                adConfigId = parcel.readString(),
                deviceAdName = if (parcel.readInt() == 0) null else DeviceAdName.CREATOR.createFromParcel(
                    parcel
                ),
                platform = parcel.readString(),
                adTargetingParams = parcel.readString()?.let { Gson().fromJson(it, JsonObject::class.java) }
            )
        }

        override fun newArray(size: Int): Array<AdParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val TAG = "AD_PARAMS"

        @JvmField
        val CREATOR: Parcelable.Creator<AdParams> = Creator()
    }
}
