package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class HomePageDto(@SerializedName("belts") val belts: List<BeltDto>) {
    fun toMobileModel(platformGroup: PlatformGroup): HomePageMobile {
        val beltsModels = belts
            .mapIndexed { i, dto -> dto.toModel(platformGroup, i) }

        // With no belts, or no items in the first belt, there is no hero item.
        val stream = beltsModels.firstOrNull() ?: return HomePageMobile(belts = beltsModels, heroItem = null)

        // The first item of the first belt becomes the stream; the belt keeps the rest
        val streamBelt = stream.copy(items = stream.items.drop(1).toList())

        val otherBelts = (listOf(streamBelt) + beltsModels.skipFirst()).toList()

        return HomePageMobile(belts = otherBelts, heroItem = stream.items.firstOrNull())
    }

    /**
     * TV keeps every belt whole, with no stream item split out.
     */
    fun toTvModel(platformGroup: PlatformGroup): HomePageTv {
        val beltsModels = belts
            .mapIndexed { i, dto -> dto.toModel(platformGroup, i) }

        return HomePageTv(belts = beltsModels)
    }
}
