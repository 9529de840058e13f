/*
 * Gson-mapped channel details for a show, with only tile declared non-null.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class ShowChannel (
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("tile") val tile: String,
    @SerializedName("slug") val slug: String?
)
