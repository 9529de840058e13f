/*
 * Reads nullable per-platform integer limits from JSON and returns the one that matches a given
 * PlatformGroup.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class PlatformGroupConfig(
    @SerializedName("mobile") val mobile: Int?,
    @SerializedName("tablet") val tablet: Int?,
    @SerializedName("tv") val tv: Int?,
    @SerializedName("browser") val browser: Int?
) {
    /**
     * The when covers every enum constant, so it needs no else branch; null comes back when that
     * platform's value is null.
     */
    fun maxBeltSizeFor(platformGroup: PlatformGroup): Int? =
        when (platformGroup) {
            PlatformGroup.MOBILE -> mobile
            PlatformGroup.TABLET -> tablet
            PlatformGroup.TV -> tv
            PlatformGroup.BROWSER -> browser
        }
}
