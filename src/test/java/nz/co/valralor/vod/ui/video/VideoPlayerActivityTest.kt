/*
 * Robolectric tests of the on-demand player screen, run against a local content server. Each test
 * opens VideoPlayerActivity by show and video ids, then waits on the media handler's state. Tests
 * check the JW Player view, the watch history the server keeps, the error message, the events
 * logged through Braze, the up-next label, and the commands sent to a cast session. The app's
 * media handler is the state that the activity and the test share: tests drive it with postEvent
 * and read it with peekMediaState.
 */
package nz.co.valralor.vod.ui.video

import android.view.View
import android.widget.TextView
import com.braze.Braze
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.PlaybackState
import nz.co.valralor.vod.MediaApp
import org.junit.After
import profile.ProfileApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.api
import testing.startContentServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startContentServer()
    private val handler get() = MediaApp.requireApp().getMediaHandler()

    @After
    fun stop() = server.stop()

    /**
     * Builds and sets up the activity for one episode of the same show, and returns the controller
     * so a test can still pause, stop and destroy the activity.
     */
    private fun open(videoId: String) = Robolectric.buildActivity(VideoPlayerActivity::class.java,
        VideoPlayerActivity.createIntentFromIds(app, "harbour-lights", videoId, "show-page")).setup()

    @Test
    fun anEpisodePlaysItsCatalogSourceOnTheLocalPlayerAndPauseReachesTheState() {
        val activity = open("harbour-lights-s1e2").get()
        val player = activity.findViewById<JWPlayerView>(R.id.video_view)!!.player

        waitFor { handler.peekMediaState().playbackState() == PlaybackState.Started }
        assertEquals(PlayerState.PLAYING, player.state)
        // The player's file must equal the src property of the first source in the first source
        // collection of the video now playing.
        assertEquals(handler.peekMediaState().currentPlayingMedia().video().sourceCollections.values.first().sources.first()
            .getStringProperty("src"), player.playlist[0].file)

        // Pausing the player directly, not through a control, still updates the handler's playback
        // state at once.
        player.pause()
        assertEquals(PlaybackState.Paused, handler.peekMediaState().playbackState())
    }

    @Test
    fun leavingAfterSomeSecondsStoresTheResumedPositionInTheWatchHistory() {
        val controller = open("harbour-lights-s1e2")
        // the account's history resumes this episode at 900 s
        waitFor { handler.peekMediaState().calculateCurrentPositionMs() >= 900_000 }
        // Five seconds of main looper clock past the resume point; the later check only needs 3
        // 000 of these 5 000 ms to be counted, since 900 000 + 3 000 = 903 000.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Leaving the activity is what reports the position, and waitFor then polls the history
        // through the API until the stored value reaches the threshold.
        controller.pause().stop().destroy()

        val profile = server.api(ProfileApi::class.java)
        waitFor {
            profile.getWatchStateHistory().execute().body()!!.showHistory!!["harbour-lights"]!!
                .first { it!!.videoId == "harbour-lights-s1e2" }!!.currentPositionMs >= 903_000L
        }
    }

    @Test
    fun aVideoTheCatalogDoesNotKnowEndsInTheErrorMessage() {
        // The server fails the next request to this video's path, so the lookup fails and the
        // handler ends in an Error state.
        server.failNext("videos/bc-night-shift-s1e1")
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java,
            VideoPlayerActivity.createIntentFromIds(app, "night-shift", "night-shift-s1e1", "hero-item")).setup().get()

        waitFor { handler.peekMediaState().playbackState() is PlaybackState.Error }
        val message = activity.findViewById<TextView>(R.id.video_message)!!
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(activity.getString(R.string.video_not_available), message.text)
    }

    @Test
    fun nearTheEndTheNextEpisodeIsOfferedAndFollowsAtTheEnd() {
        val activity = open("harbour-lights-s1e2").get()
        waitFor { handler.peekMediaState().calculateCurrentPositionMs() >= 900_000 }
        // Braze hears of the episode's stream, then of its completion once, while 4-5 % of it is left
        val streamEvents = { Braze.getInstance(app).loggedEvents.filter { it.first.startsWith("stream_") } }
        waitFor { streamEvents().isNotEmpty() }
        val duration = handler.peekMediaState().durationMs()
        // Seeks to where 4.5 % of the video is left; for a 3 000 000 ms video that is 3 000 000 −
        // 3 000 000 × 45 / 1000 = 2 865 000 ms, using integer division.
        handler.postEvent(Event.Seek(duration - duration * 45 / 1000))
        waitFor { streamEvents().size == 2 }
        // Three more seconds of clock show that the completion event is logged only once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf("stream_started", "stream_completed"), streamEvents().map { it.first })
        // Both events carry the episode id, with an ext- prefix, in their properties read as JSON.
        streamEvents().forEach { assertEquals("ext-harbour-lights-s1e2", it.second!!.forJsonPut().getString("episode_id")) }

        // Five seconds before the end, the up-next label shows; the later five seconds of clock
        // let playback end and the next episode of the season load.
        handler.postEvent(Event.Seek(handler.peekMediaState().durationMs() - 5_000))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        waitFor { activity.findViewById<View>(R.id.video_up_next)!!.visibility == View.VISIBLE }
        assertEquals("Up next: Storm Warning", activity.findViewById<TextView>(R.id.video_up_next)!!.text)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        waitFor { handler.peekMediaState().currentPlayingModelId() == EpisodeVideoModelId.create("harbour-lights", "harbour-lights-s1e3") }
    }

    @Test
    fun withACastDeviceConnectedTheEpisodeLoadsOnTheCastPlayer() {
        // Adds a device to the cast framework and starts a session before the player opens, so the
        // handler is already casting when the episode loads.
        val device = CastDevice("tv", "Lounge TV")
        handler.peekMediaState()
        CastContext.getSharedInstance(app).run {
            addDevice(device)
            sessionManager.startSession(device)
        }
        waitFor { handler.peekMediaState().isCasting }
        open("harbour-lights-s1e2")

        val client = CastContext.getSharedInstance(app).sessionManager.currentCastSession!!.remoteMediaClient!!
        waitFor { client.commands.size == 2 }
        // Two commands arrive: a stop, then a load of the episode's vod address at 900 000 ms, the
        // resume position from the account's history.
        assertEquals(listOf("stop", "load vod://episode?showId=harbour-lights&videoId=harbour-lights-s1e2 at 900000"), client.commands)
    }
}
