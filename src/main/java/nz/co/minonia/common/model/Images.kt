/*
 * Maps a JSON object of optional image URLs onto nullable strings, with Gson matching each
 * property to its serialized key.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

/**
 * spotlight, landscapeTile, portraitTile, videoTile and showSpotlight have no default, so Kotlin
 * callers must pass them, even if only as null.
 */
data class Images (
        @SerializedName("spotlight") val spotlight: String?,
        @SerializedName("landscapeTile")  val landscapeTile: String?,
        @SerializedName("portraitTile") val portraitTile: String?,
        @SerializedName("dashboardHero") val dashboardHero: String? = null,
        @SerializedName("showHero") val showHero: String? = null,
        @SerializedName("showHeroSecondary") val showHeroSecondary: String? = null,
        @SerializedName("showTile") val showTile: String? = null,
        @SerializedName("squareHero") val squareHero: String? = null,
        @SerializedName("showImage") val showImage: String? = null,
        @SerializedName("videoTile") val videoTile: String?,
        @SerializedName("showSpotlight") val showSpotlight: String?
)
