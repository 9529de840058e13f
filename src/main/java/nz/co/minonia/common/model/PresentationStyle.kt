/*
 * Lists six layout styles, each read by Gson from its JSON string, which mixes kebab-case and
 * camelCase names.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

enum class PresentationStyle {
    @SerializedName("tile-horizontal")
    TILE_HORIZONTAL,

    @SerializedName("tile-grid")
    TILE_GRID,

    @SerializedName("watchList")
    WATCHLIST,

    @SerializedName("continueWatching")
    CONTINUE_WATCHING,

    @SerializedName("watchLive")
    WATCH_LIVE,

    @SerializedName("promo")
    PROMO;
}
