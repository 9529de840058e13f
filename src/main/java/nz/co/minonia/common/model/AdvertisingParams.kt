/*
 * Gson model holding optional advertising segment names read from the "segments" key.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class AdvertisingParams(
    @SerializedName("segments")
    val segments: List<String>?
)
