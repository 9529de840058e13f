/*
 * Robolectric tests of the live player. Each test opens LiveVideoPlayerActivity for a broadcast id
 * and waits until the app's media handler reports Started. It then checks the stream URL in the JW
 * Player playlist, which is built from the content server's channel data. The first test also
 * checks that the pause and play controls move both the player and the handler, and
 * CastRouteActivity is tried once while a live stream plays and once with nothing playing.
 */
package nz.co.valralor.vod.ui.video

import android.os.Looper
import android.view.View
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import nz.co.minonia.common.model.BroadcastMediaModelId
import nz.co.minonia.common.model.state.PlaybackState
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.media.CastRouteActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.startContentServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class LiveVideoPlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startContentServer()
    /**
     * A getter, so every read fetches the media handler the app holds at that moment.
     */
    private val handler get() = MediaApp.requireApp().getMediaHandler()

    @After
    fun stop() = server.stop()

    @Test
    fun aBroadcastPlaysItsStreamWithTheAdQueryAndTheControlsPauseAndPlay() {
        val activity = Robolectric.buildActivity(LiveVideoPlayerActivity::class.java,
            LiveVideoPlayerActivity.createIntent(app, BroadcastMediaModelId.create("bc-live-vtv2"))).setup().get()
        val player = activity.findViewById<JWPlayerView>(R.id.video_view)!!.player

        // The checks below hold only once the handler reports Started.
        waitFor { handler.peekMediaState().playbackState() == PlaybackState.Started }
        // a fresh start plays: no unavailable dialog over a hidden video, nothing closing the player
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag_error_unavilable"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.video_view)!!.visibility)
        assertEquals(PlayerState.PLAYING, player.state)
        assertFalse(activity.isFinishing)
        val file = player.playlist[0].file
        // The file is passed as the message so that a failure shows the full URL. For a channel
        // with ad-insertion streams it is the csab stream with an ads. query appended.
        assertTrue(file, file.startsWith(server.baseUrl() + "streams/vtv2-csab.m3u8?ads."))
        // The query must end with the channel and the platform, here vtv2 and android.
        assertTrue(file, file.endsWith("ads.channelId=vtv2&ads.platform=android"))

        activity.findViewById<View>(R.id.player_pause)!!.performClick()
        assertEquals(PlayerState.PAUSED, player.state)
        assertEquals(PlaybackState.Paused, handler.peekMediaState().playbackState())
        activity.findViewById<View>(R.id.player_play)!!.performClick()
        // Play is checked only after the main looper has run its pending tasks, while pause was
        // checked straight away.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlayerState.PLAYING, player.state)
        assertEquals(PlaybackState.Started, handler.peekMediaState().playbackState())

        val route = Robolectric.buildActivity(CastRouteActivity::class.java).setup().get()
        // Opened while a live stream plays, the cast route hands control back to the live player
        // activity.
        assertEquals(LiveVideoPlayerActivity::class.java.name, shadowOf(route).nextStartedActivity.component!!.className)
    }

    @Test
    fun aChannelWithoutAdInsertionStreamsPlaysItsPlainStream() {
        val activity = Robolectric.buildActivity(LiveVideoPlayerActivity::class.java,
            LiveVideoPlayerActivity.createIntent(app, BroadcastMediaModelId.create("bc-live-vtv1"))).setup().get()
        waitFor { handler.peekMediaState().playbackState() == PlaybackState.Started }
        // Without ad-insertion streams, the playlist holds the channel's plain HLS URL exactly,
        // with no ads query.
        assertEquals(server.baseUrl() + "streams/vtv1.m3u8", activity.findViewById<JWPlayerView>(R.id.video_view)!!.player.playlist[0].file)
    }

    @Test
    fun theCastRouteWithNothingPlayingClosesWithoutStartingAPlayer() {
        val route = Robolectric.buildActivity(CastRouteActivity::class.java).setup().get()
        // Nothing has played in this test, so the route must start no activity and close itself.
        assertNull(shadowOf(route).nextStartedActivity)
        assertTrue(route.isFinishing)
    }
}
