/*
 * Gson model of a channel; every field is nullable, so absent JSON keys arrive as null.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class Channel(
    @SerializedName("id") val id: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("adName") val adName: String?,
    @SerializedName("sponsor") val sponsor: Sponsor?
)
