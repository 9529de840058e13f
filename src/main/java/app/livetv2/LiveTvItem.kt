/*
 * Holds one live channel stream and derives the player's file, the media id and availability from
 * its fields. file is null when url is null; otherwise it is url followed by adBeaconUrl, or url
 * alone when adBeaconUrl is null.
 */
package app.livetv2

import nz.co.minonia.common.model.Broadcast
import nz.co.valralor.vod.ui.live.tv.LoadedState

/**
 * A channel's live stream as the mini player plays it: the stream URL, the ad query added to it,
 * the channel's Brightcove id, the broadcast on now and the loaded state it was picked from.
 * isNewsVideo holds the config's geoblock flag (missing counts as set).
 */
data class LiveTvItem(
    val url: String?,
    val brightcoveId: String?,
    val adBeaconUrl: String?,
    val isNewsVideo: Boolean,
    val broadcast: Broadcast?,
    val loadedState: LoadedState?
) {
    /**
     * What the player is handed: the stream URL followed by the ad query.
     */
    val file: String?
        get() = url?.plus(adBeaconUrl.orEmpty())

    /**
     * Returns the same value as brightcoveId.
     */
    val mediaId: String?
        get() = brightcoveId

    fun url(): String? = url

    /**
     * True exactly when isNewsVideo is false.
     */
    fun isAvailable(): Boolean = !isNewsVideo
}
