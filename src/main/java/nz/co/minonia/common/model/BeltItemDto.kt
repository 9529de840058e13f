/*
 * Gson fills this one class with the fields of either a show or a live channel. toChannelItem and
 * toShowItem then copy the relevant fields into a ChannelItem or a ShowItem. Both results carry
 * the same sponsor value.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class BeltItemDto(
    @SerializedName("sponsor") val sponsor: Sponsor? = null,
    @SerializedName("showId") val showId: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("showAd") val showAdName: String? = "",
    @SerializedName("showMessage") val showMessage: String? = "",
    @SerializedName("images") var images: Images? = null,
    @SerializedName("format") val format: String?,
    @SerializedName("extId") val extId: String?,
    @SerializedName("genres") val genres: List<String> = emptyList(),
    @SerializedName("synopsis") val synopsis: String?,
    @SerializedName("spotlightSynopsis") val spotlightSynopsis: String?,
    @SerializedName("website") val website: String?,
    @SerializedName("websiteLinkTitle") val websiteLinkTitle: String?,
    @SerializedName("episodeOrder") val _episodeOrder: String?,
    @SerializedName("easyWatch") val easyWatch: EasyWatch? = null,
    @SerializedName("seasons") val seasons: List<Season>?,
    @SerializedName("episodes") val episodes: List<Episode>?,
    @SerializedName("extras") val extras: List<Episode>?,
    @SerializedName("channelId") val channelId: String,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("promoBeltImage") val promoBeltImage: String?,
    @SerializedName("spotlight") val spotlight: String?,
    @SerializedName("tile") val tile: String?,
    @SerializedName("videoRenditions") val videoRendition: VideoRenditions,
    @SerializedName("broadcasts") val broadcasts: List<Broadcast>?,
){
    // Builds a ChannelItem whose id and nested LiveTv.channelId are both channelId. Every other
    // LiveTv field is copied one to one from this object, including the possibly null displayName,
    // logo and broadcasts.
    fun toChannelItem(itemOffset: Int): ChannelItem {
        return ChannelItem(
            id = this.channelId!!,
            liveTv = LiveTv(
                channelId = this.channelId,
                displayName = this.displayName,
                logo = this.logo,
                promoBeltImage = this.promoBeltImage,
                spotlight = this.spotlight,
                tile = this.tile,
                videoRendition = this.videoRendition,
                broadcasts = this.broadcasts,
                sponsor = this.sponsor
            )
        )
    }
    // Builds a ShowItem from the show fields, passing format to Show's _format parameter and
    // _episodeOrder straight through. A showId of null makes the !! below throw a
    // NullPointerException. The default empty string passes through as the id unchanged.
    fun toShowItem(itemOffset: Int): ShowItem {
        return ShowItem(
            id = this.showId!!,
            show = Show(
                id = this.showId,
                name = this.name,
                showMessage = this.showMessage,
                images = this.images,
                _format = this.format,
                extId = this.extId,
                genres = this.genres,
                synopsis = this.synopsis,
                spotlightSynopsis = this.spotlightSynopsis,
                website = this.website,
                websiteLinkTitle = this.websiteLinkTitle,
                _episodeOrder = this._episodeOrder,
                easyWatch = this.easyWatch,
                seasons = this.seasons,
                episodes = this.episodes,
                extras = this.extras,
                sponsor = this.sponsor
            )
        )
    }
}
