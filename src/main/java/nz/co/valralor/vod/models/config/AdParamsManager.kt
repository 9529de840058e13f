/*
 * Turns an AdData into Google Ad Manager request inputs: the builder extension adds custom
 * targeting key-values and returns the same builder for chaining, while constructAdUnitId fills
 * placeholders in the uiPartsString template. The two calls share no state and can run in either
 * order.
 */
package nz.co.valralor.vod.models.config

import android.text.TextUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest

object AdParamsManager {

    private const val CHANNEL = "channel"

    fun AdManagerAdRequest.Builder.constructAdParamSting(adData: AdData) : AdManagerAdRequest.Builder{
        adData.PPID?.let { this.addCustomTargeting("PPID", "00000000000000000000000000000000")}
        adData.channelAdName?.let { this.addCustomTargeting(CHANNEL, it) }
        adData.genres?.let { this.addCustomTargeting("genre", TextUtils.join(",", it)) }
        adData.showAdName?.let { this.addCustomTargeting("show", it) }
        this.addCustomTargeting("msg", "")
        // Unlike the optional keys above, url, description_url and sect1 are always added, and a
        // null name appears as the text "null" in them.
        this.addCustomTargeting("url", "https://www.streaming.example/shows/${adData.showAdName}/${adData.showId}" )
        this.addCustomTargeting("description_url", "https://www.streaming.example/shows/${adData.showAdName}/${adData.showId}")
        this.addCustomTargeting("sect1", "${adData.channelAdName}showpage")
        // The selected season is sent one higher, so 0 becomes "1".
        adData.selectedSeasonNumber?.let {
            this.addCustomTargeting("season", (it + 1).toString()) }
        return this
    }

    /**
     * Returns null only when uiPartsString is null; with channelAdName "tv1",
     * "/a/[channelAdName]/[devicetype]" becomes "/a/tv1/androidphone", and null names become empty
     * text.
     */
    fun constructAdUnitId(adData: AdData) : String? {
        var adUnitId = adData.uiPartsString?.replace(
            "[channelAdName]", adData.channelAdName ?: "") // put channel name in string
            ?.replace("[showAdName]", adData.showAdName ?: "")  // put showAdName name in string
            ?.replace("[devicetype]", "androidphone")  // put device type in string
        return adUnitId
    }
}
