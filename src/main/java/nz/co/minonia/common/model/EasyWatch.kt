/*
 * Gson model of a video to watch, with a helper building one classification label.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class EasyWatch(
        @SerializedName("videoId") val videoId: String,
        @SerializedName("extId") val extId: String? = null,
        @SerializedName("videoTitle") val videoTitle: String? = null,
        @SerializedName("vodClassification") val vodClassification: String? = null,
        @SerializedName("classificationWarnings") val classificationWarnings: String? = null,
        @SerializedName("overrideHistory") val overrideHistory: Boolean
) {

    /**
     * With vodClassification "A" and warnings "B" the result is "A-B"; null or empty warnings add
     * nothing, and null classification gives "-B".
     */
    fun getFullClassification(): String {
        return (vodClassification ?: "") + (if (!classificationWarnings.isNullOrEmpty()) "-$classificationWarnings" else "")
    }
}
