/*
 * Carries the channel, show and ad-slot values that AdParamsManager turns into an ad unit id and
 * custom targeting; only showId and isFluid must be non-null.
 */
package nz.co.valralor.vod.models.config

data class AdData(
    val adParamsString: String?,
    val uiPartsString: String?,
    val PPID: String?,
    val channelAdName: String?,
    val genres: List<String>?,
    val showName: String?,
    val showAdName: String?,
    val size: String?,
    val showId: String,
    val selectedSeasonNumber: Int?,
    val isFluid: Boolean
)
