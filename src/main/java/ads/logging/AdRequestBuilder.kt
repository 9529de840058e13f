/*
 * Builds ad-request query strings for live and on-demand playback. Each method looks up one
 * ad-type entry in AdParams and splits it into an attribute map and a custom-params string. It
 * then replaces bracketed placeholders in both with values from the request context, and
 * serializes the attributes with key-specific URI encoding. The live query starts with "?" and
 * prefixes keys with "ads."; the VOD query is appended to a given VMAP URL. Both return an empty
 * string when their ad type is missing, and only the live path reports that case through
 * LsaiAdErrorReporter.
 */
package ads.logging

import android.net.Uri
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AdvertisingId
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.LiveTv
import nz.co.minonia.common.model.Show
import java.util.Date

object AdRequestBuilder {

    /**
     * Builds the ad query parameters for a live stream from the "lsaiAds" ad params.
     */
    fun buildLiveTvAdQuery(
        adParams: AdParams?,
        PPID: String,
        channelAdName: String,
        deviceType: String,
        segments: List<String>,
        advertisingId: AdvertisingId?,
        applicationId: String,
        liveTv: LiveTv
    ): String {
        // The first broadcast live at the current time, or null when broadcasts is null or none is
        // live. Its only use is the episode id in the error report.
        val broadcast = liveTv.broadcasts?.firstOrNull { it.isLive(Date()) }

        // Channel and episode are set on the reporter before the error is logged.
        if (adParams?.getParamsForAdType("lsaiAds") == null) {
            LsaiAdErrorReporter.setChannelAndEpisode(liveTv.channelId, broadcast?.episodeId)
            LsaiAdErrorReporter.logRequestError(LsaiAdRequestError("vmap not added", "no lsaiAds provided"))
        }

        adParams?.getParamsForAdType("lsaiAds")
            ?.let { (adAttrs, custParams) ->
                val mutableAdAttrs = adAttrs.toMutableMap()
                var updatedCust = custParams
                // A null platform becomes "", so the final pair reads "ads.platform=" rather than
                // carrying "null".
                val platform = adParams.platform.orEmpty()
                // Null values become "" during substitution, so a missing advertising id just
                // removes [rdid]. Example: displayName "Prime TV." gives "primetv" for the
                // no-spaces form and "prime-tv." for the kebab form.
                val valueMap = mapOf<String, String?>(
                    "[PPID]" to PPID,
                    "[msg]" to segments.joinToString(","),
                    "[channelAdName]" to channelAdName,
                    "[devicetype]" to deviceType,
                    "[rdid]" to advertisingId?.adId(),
                    "[is_lat]" to advertisingId?.let { if (it.isLat()) "1" else "0" },
                    "[bundle_id]" to applicationId,
                    "[platform]" to platform,
                    "[channelTitle]" to liveTv.channelId?.lowercase(),
                    "[smallCaseNoSpacesDisplayName]" to liveTv.displayName?.replace(" ", "")?.replace(".", "")?.lowercase(),
                    "[kebabCaseDisplayName]" to liveTv.displayName?.replace(" ", "-")?.lowercase()
                )

                // Substitute each placeholder in the ad attributes and the custom params
                valueMap.forEach {(placeholder, replaceWith) ->
                    val replacinValue = replaceWith ?: ""
                    // filterValues returns a separate map, so writing into mutableAdAttrs while
                    // iterating it is fine. Placeholders are handled in map order, so a
                    // substituted value containing a later placeholder is replaced again.
                    val attrsToReplace = mutableAdAttrs.filterValues { v -> v.contains(placeholder) }
                    attrsToReplace.forEach { (attr, _) -> mutableAdAttrs[attr] = (attrsToReplace[attr] ?: "").replace(placeholder, replacinValue) }
                    updatedCust = updatedCust.replace(placeholder, replacinValue)
                }

                // Every pair ends with "&" except the last one, platform.
                var url = "?"
                mutableAdAttrs.forEach {
                    var finalVal = it.value
                    // description_url is encoded three times and iu_parts twice. Example: "a b"
                    // becomes "a%20b", then "a%2520b", then "a%252520b".
                    if (it.key == "description_url") {
                        finalVal = Uri.encode(Uri.encode(Uri.encode(finalVal)))
                    } else if (it.key == "iu_parts") {
                        finalVal = Uri.encode(Uri.encode(finalVal))
                    }
                    url += "ads.${it.key}=$finalVal" + "&"
                }
                // Encoded twice, so "k=v" becomes "k%3Dv" and then "k%253Dv".
                url += "ads.cust_params=${Uri.encode(Uri.encode(updatedCust))}&"
                url += "ads.channelId=${liveTv.channelId}" + "&"
                url += "ads.platform=$platform"
                return url
            }

        return ""
    }

    fun buildVodAdQuery(
        PPID: String,
        episode: Episode,
        show: Show,
        platform: String,
        segments: List<String>,
        adParams: AdParams,
        vmapUrl: String,
        advertisingId: AdvertisingId?
    ): String {
        var url = vmapUrl + "&"

        // The lookup key is this exact string, slashes included.
        adParams.getParamsForAdType("showRelatedAds/playerAds/videoAds")
            ?.let { (adAttrs, custParams) ->
                val mutableAdAttrs = adAttrs.toMutableMap()
                var updatedCust = custParams
                // Read from the unsubstituted attributes, so [description_url] is replaced with
                // the raw template. Any placeholders inside it are filled only by entries later in
                // the map.
                val descriptionUrl = adAttrs["description_url"]
                // [msg] is encoded here, unlike the live query. An empty or missing
                // show.genres leaves [genre] empty.
                val valueMap = mapOf<String, String?>(
                    "[PPID]" to PPID,
                    "[channelAdName]" to show.channel?.adName,
                    "[devicetype]" to platform,
                    "[msg]" to Uri.encode(segments.joinToString(",")),
                    "[description_url]" to descriptionUrl,
                    "[deviceAdName]" to adParams.deviceAdName?.ssai,
                    "[rdid]" to advertisingId?.adId(),
                    "[is_lat]" to advertisingId?.let { if (it.isLat()) "1" else "0" },
                    "[showAdName]" to show.showAdName,
                    "[kebabCaseShowTitle]" to episode.showTitle?.replace(" ", "-"),
                    "[kebabCaseEpisodeTitle]" to episode.name?.replace(" ", "-"),
                    "[episodeId]" to episode.videoId,
                    "[showId]" to show.id,
                    "[genre]" to (show.genres as List<String>?)?.firstOrNull(),
                    "[episode]" to episode.name?.replace(" ", "")?.lowercase(),
                    "[type]" to episode.type,
                    "[classification]" to episode.vodClassification
                )

                // Substitute each placeholder in the ad attributes and the custom params
                valueMap.forEach { (placeholder, replaceWith) ->
                    val replacinValue = replaceWith ?: ""
                    val attrsToReplace = mutableAdAttrs.filterValues { v -> v.contains(placeholder) }
                    attrsToReplace.forEach { (attr, _) ->
                        mutableAdAttrs.put(
                            attr,
                            (attrsToReplace[attr] ?: "").replace(
                                placeholder,
                                replacinValue
                            )
                        )
                    }
                    updatedCust = updatedCust.replace(placeholder, replacinValue)
                }

                // Keys are lowercased, and iu_parts is emitted as "iu". Example: iu_parts "/1/a b"
                // becomes "iu=%2F1%2Fa%20b". url and description_url values are lowercased, and
                // only description_url is then encoded once.
                mutableAdAttrs.forEach {
                    val finalVal = when (it.key) {
                        "url" -> it.value.lowercase()
                        "description_url" -> Uri.encode(it.value.lowercase())
                        "iu_parts" -> Uri.encode(it.value)
                        else -> it.value
                    }
                    val adAttrKey = if (it.key == "iu_parts") "iu" else it.key
                    url += "${adAttrKey.lowercase()}=$finalVal" + "&"
                }
                // cust_params is encoded twice and is last, with no trailing "&".
                url += "cust_params=${Uri.encode(Uri.encode(updatedCust))}"
                return url
            }

        // The vmapUrl is dropped as well when the ad type is absent.
        return ""
    }
}
