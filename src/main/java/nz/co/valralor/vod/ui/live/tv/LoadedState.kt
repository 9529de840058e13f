/*
 * Holds the loaded live TV screen data and derives from it an ad request URL and the per-channel
 * program lists the screen shows. buildAdUrl collects user, audience segment, advertising and
 * device identifiers from the app and passes them with the ad params to AdRequestBuilder. Both
 * broadcast getters first copy channel fields onto every broadcast of each channel, in place and
 * on each read. They then ask the channel for its live or upcoming program, so the Broadcast
 * objects they return carry their channel's details.
 */
package nz.co.valralor.vod.ui.live.tv

import ads.logging.AdRequestBuilder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.common.base.Charsets
import com.google.common.hash.Hashing
import app.livetv.ScreenState
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AdvertisingId
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.LiveTv
import app.ui2.isNotBlank
import java.util.Date
import java.util.Locale

/**
 * adParams and adInfo are private because only buildAdUrl reads them.
 */
data class LoadedState(
    val channels: Channels?,
    private val adParams: AdParams?,
    val appParams: AppParams?,
    val initialChannelId: String?,
    val shows: AllShows?,
    private val adInfo: AdvertisingIdClient.Info?,
    val progressUpdate: ChannelsProgress?
) : ScreenState {

    data class ChannelsProgress(
        val channelProgress: List<ChannelProgress>?)

    data class ChannelProgress(
        val episodeId: String?,
        val progress: Float,
        val timeRemaining: String)


    /**
     * Returns null when the analytics segments are null, because the ad query is then never built.
     */
    fun buildAdUrl(
        liveTv: LiveTv
    ): String? {
        val userId = MediaApp.requireApp().userId()
        var adUrl : String? = null
        // The visitor's audience segments, which the ad query targets
        val channels = MediaApp.requireApp().getAnalytics().segments
        // Upper-case MD5 of the user id, used as the ad device id
        val deviceId = userId?.let{
            // For a user id of 42 this hashes the string "42-androidphone". When there is no user
            // id, the device id is an empty string.
            val encodedText = Hashing.md5().hashString(it + "-androidphone", Charsets.UTF_8).toString()
                .uppercase(Locale.getDefault())
            encodedText
        }?: ""
        // Falls back to an all-zero id when no advertising id is available
        val advertisingId = AdvertisingId.create(
            if (adInfo?.id.isNullOrEmpty()) "00000000-0000-0000-0000-000000000000" else adInfo?.id,
            adInfo?.isLimitAdTrackingEnabled ?: false)

        /**
         * Uses the configured source id, or "androidphone" when there is no config repository or
         * it returns null.
         */
        val deviceType = MediaApp.requireApp().getAppConfigRepository()?.getSourceId() ?: "androidphone"

        if (channels != null) {
            adUrl = AdRequestBuilder.buildLiveTvAdQuery(
                adParams,
                deviceId,
                liveTv.displayName ?: "",
                deviceType!!,
                channels,
                advertisingId,
                "com.example.android",
                liveTv
            )
        }
        return adUrl
    }


    val currentBroadcasts: List<Broadcast> get() {
        val liveBroadcasts = channels?.channels?.mapNotNull { channel ->
            val time = Date()
            if (channel != null) {
                channel.broadcasts?.forEach {
                    it.logo = channel.logo
                    it.displayName = channel.displayName
                    it.channelTitle = channel.channelId
                    it.videoRenditions = channel.videoRendition
                    it.channelDisplayName = channel.displayName ?: ""
                    it.channelId = channel.channelId

                }
            }
            // mapNotNull drops null channels and any channel for which no live or future program
            // is found.
            channel?.findLiveOrNearestFutureProgram(time)
        }

        return liveBroadcasts ?: emptyList()
    }

    val liveAndNextPrograms: List<Pair<Broadcast?, Broadcast?>> get() {
        val liveBroadcasts = channels?.channels?.mapNotNull { channel ->
            val time = Date()
            if (channel != null) {
                channel.broadcasts?.forEach {
                    it.displayName = channel.displayName
                    it.channelTitle = channel.channelId
                    it.sponsor = channel.sponsor
                    it.showEpisodes =
                        shows?.shows?.firstOrNull { show -> show.extId == it.showId }?.id?.let { id -> id.isNotBlank }
                    it.logo = channel.logo
                    it.videoRenditions = channel.videoRendition
                    it.channelDisplayName = channel.displayName ?: ""
                    it.channelId = channel.channelId

                }
            }
            // Each pair comes from the channel and holds its live program and its nearest future
            // program.
            channel?.findLiveAndNearestFutureProgram(time)
        }

        return liveBroadcasts ?: emptyList()
    }

}
