package nz.co.valralor.vod.ui.video

import android.os.Looper
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import contentserver.ContentServer
import nz.co.minonia.common.model.state.PlaybackState
import nz.co.valralor.vod.MediaApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ContentServer.start().also {
        app.getSharedPreferences("app_config", 0).edit().putString("endpoint_override", it.baseUrl()).commit()
    }
    private val handler get() = MediaApp.requireApp().getBrazeTracker()

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", condition())
    }

    private fun open(videoId: String) = Robolectric.buildActivity(VideoPlayerActivity::class.java,
        VideoPlayerActivity.createIntentFromIds(app, "harbour-lights", videoId, "show-page")).setup()

    @Test
    fun anEpisodePlaysItsCatalogSourceOnTheLocalPlayerAndPauseReachesTheState() {
        val activity = open("harbour-lights-s1e2").get()
        val player = activity.findViewById<JWPlayerView>(R.id.video_view)!!.player

        waitFor { handler.peekMediaState().playbackState() == PlaybackState.Started }
        assertEquals(PlayerState.PLAYING, player.state)
        assertEquals(handler.peekMediaState().currentPlayingMedia().video().sourceCollections.values.first().sources[0]
            .getStringProperty("src"), player.playlist[0].file)

        player.pause()
        assertEquals(PlaybackState.Paused, handler.peekMediaState().playbackState())
    }
}
