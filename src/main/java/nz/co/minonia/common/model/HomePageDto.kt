package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class HomePageDto(@SerializedName("belts") val belts: List<BeltDto>) {
    fun toMobileModel(platformGroup: PlatformGroup): HomePageMobile {
        val beltsModels = belts
            .mapIndexed { i, dto -> dto.toModel(platformGroup, i) }

        // Needs at least one belt, and the first belt needs an item; both first() calls throw on
        // an empty list.
        val stream = beltsModels.first()

        // The first item of the first belt becomes the stream; the belt keeps the rest
        val streamBelt = stream.copy(items = stream.items.skipFirst().toList())

        val otherBelts = (listOf(streamBelt) + beltsModels.skipFirst()).toList()

        return HomePageMobile(belts = otherBelts, heroItem = stream.items.first())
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
