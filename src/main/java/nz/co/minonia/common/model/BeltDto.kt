/*
 * Maps a belt payload read by Gson into the Belt model for one platform group. toModel first cuts
 * the items down to that group's configured maximum. It then converts each item as a show or a
 * channel, based on dataSource, and copies every other field across unchanged.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class BeltDto(
    @SerializedName("dataSource")
    val dataSource: DataSource,
    @SerializedName("orientation")
    val orientation: Orientation,
    @SerializedName("placeholderType")
    val placeholderType: String?,
    @SerializedName("positionOfAds")
    val positionOfAds: List<Int>?,
    @SerializedName("presentationStyle")
    val presentationStyle: PresentationStyle,
    @SerializedName("sponsor")
    val sponsor: Sponsor?,
    @SerializedName("title")
    val title: String,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("callToAction")
    val callToAction: CallToAction?,
    @SerializedName("platformGroupConfig")
    val platformGroupConfig: PlatformGroupConfig?,
    @SerializedName("items")
    val items: List<BeltItemDto>,
) {

    // Caps the items at the platform group's max belt size, if one is configured.
    private fun itemsFor(group: PlatformGroup): List<BeltItemDto> {
        // With no config, or no size for this group, the whole list comes back uncapped. For
        // example, 10 items with a maximum of 4 keep the first 4.
        val maxBeltSize = platformGroupConfig?.maxBeltSizeFor(group)?.toInt() ?: return items
        // minOf stops subList from throwing when the belt holds fewer items than the cap, so 3
        // items with a maximum of 4 keep all 3.
        return items.subList(0, minOf(items.size, maxBeltSize))
    }

    fun toModel(platformGroup: PlatformGroup, offset: Int): Belt {
        val itemsSubList: List<BeltItemDto> = itemsFor(platformGroup)
        val items: MutableList<BeltItem> = when (dataSource) {
            // Every item receives the same offset, not its own position in the list.
            DataSource.SHOWS -> itemsSubList.map { item -> item.toShowItem(itemOffset = offset) }.toMutableList()
            DataSource.CHANNELS -> itemsSubList.map { item -> item.toChannelItem(itemOffset = offset) }.toMutableList()
            // Placeholder belts drop any items the payload carried, so their model list is always
            // empty.
            DataSource.PLACEHOLDER -> mutableListOf()
        }
        return Belt(
            dataSource = dataSource,
            items = items,
            orientation = orientation,
            placeholderType = placeholderType,
            positionOfAds = positionOfAds,
            presentationStyle = presentationStyle,
            sponsor = sponsor,
            title = title,
            caption = caption,
            callToAction = callToAction,
            platformGroupConfig = platformGroupConfig,
        )
    }
}
