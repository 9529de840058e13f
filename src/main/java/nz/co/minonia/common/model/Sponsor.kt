/*
 * Gson-mapped sponsor details for a show. When built in Kotlin, logo and spotlightOverlayCTA
 * default to null.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class Sponsor(
    @SerializedName(value = "message") val message: String?,
    @SerializedName(value = "logo") val logo: String? = null,
    @SerializedName(value = "spotlightOverlayCTA") val spotlightOverlayCTA: String? = null
)
