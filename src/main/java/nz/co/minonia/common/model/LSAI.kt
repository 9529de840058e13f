/*
 * Gson fills csab from the JSON key scab and ssab from ssab.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class LSAI(
        @SerializedName("scab") val csab: String?,
        @SerializedName("ssab") val ssab: String?
)
