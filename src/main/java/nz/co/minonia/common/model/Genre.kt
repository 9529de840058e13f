package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable because Gson leaves missing fields null.
 */
data class Genre(
    @SerializedName("slug") val slug: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("tile") val tile: String?
)
