/*
 * Builds a Channels value from JSON with one channel and three back-to-back broadcasts around the
 * current time. It shows that LoadedState works out what is on now from the clock on each read,
 * not at construction.
 */
package nz.co.valralor.vod.ui.live.tv

import com.google.gson.Gson
import nz.co.minonia.common.model.Channels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LoadedStateTest {
    private val gson = Gson()

    /**
     * Dates are written with Gson's own serialization so fromJson reads them back unchanged.
     */
    private fun broadcast(title: String, start: Long, end: Long) =
        """{"title":"$title","startDate":${gson.toJson(Date(start))},"endDate":${gson.toJson(Date(end))}}"""

    @Test
    fun whenTheBroadcastOnNowEndsTheNextOneIsOnNowWithItsChannelsStream() {
        val now = System.currentTimeMillis()
        val channels = gson.fromJson("""{"channels":[{"channelId":"vtv1","displayName":"Valralor 1",
            "videoRenditions":{"brightcoveId":"bc-live-vtv1","hlsUrl":"https://cdn.example/vtv1.m3u8"},"broadcasts":[
            ${broadcast("Ending", now - 60_000, now + 1_500)}, ${broadcast("Next", now + 1_500, now + 60_000)},
            ${broadcast("Later", now + 60_000, now + 120_000)}]}]}""", Channels::class.java)
        val state = LoadedState(channels, null, null, null, null, null, null)

        assertEquals(listOf("Ending" to "Next"), state.liveAndNextPrograms.map { it.first?.title to it.second?.title })
        // Sleeping 1.6 s passes the 1.5 s boundary: Ending is over, Next is on, and Later is up
        // next.
        Thread.sleep(1_600)
        assertEquals(listOf("Next" to "Later"), state.liveAndNextPrograms.map { it.first?.title to it.second?.title })
        val onNow = state.currentBroadcasts.single()
        assertEquals("Next" to "vtv1", onNow.title to onNow.channelId)
        // The broadcast on now carries its channel's id and the HLS URL from that channel's
        // videoRenditions.
        assertEquals("https://cdn.example/vtv1.m3u8", onNow.videoRenditions?.hlsUrl)
    }
}
