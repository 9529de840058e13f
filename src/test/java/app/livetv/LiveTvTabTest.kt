/*
 * Robolectric tests of the Live TV tab against a local content server. Expected titles come from
 * the schedule read directly from the server's API and from the current time, so the tests follow
 * whatever data the server holds. They cover the channel list, the mini player's stream URL and
 * controls, opening a broadcast's show, and a failed schedule load.
 */
package app.livetv

import android.content.pm.ActivityInfo
import android.widget.ImageView
import android.widget.TextView
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import nz.co.minonia.common.model.Channels
import nz.co.valralor.vod.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import showrepo.ShowApi
import testing.api
import testing.click
import testing.clickText
import testing.signIn
import testing.startContentServer
import testing.texts
import testing.views
import testing.waitFor
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LiveTvTabTest {
    private val server = startContentServer()

    /**
     * Kept so stop() can take the activity through pause, stop and destroy before the server
     * stops. It stays null if a test never built the screen.
     */
    private var screen: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** Signed in, on the Live TV tab. */
    private fun openTab(): MainActivity {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        waitFor { "Live TV" in activity.texts() }
        activity.clickText("Live TV")
        return activity
    }

    /**
     * Read lazily, on first use within a test. The !! fails the test when the response has no
     * body.
     */
    private val epg: Channels by lazy { server.api(ShowApi::class.java).getChannels().execute().body()!! }

    @Test
    fun theTabListsWhatEachChannelPlaysNow() {
        val activity = openTab()
        // For each channel, the title of the programme on now or next, which the tab must list.
        val now = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!!.title!! }
        waitFor { activity.texts().containsAll(now) }
    }

    @Test
    fun pickingAChannelHandsTheMiniPlayerItsStreamWithTheAdQuery() {
        val activity = openTab()
        val second = epg.channels!![1].findLiveOrNearestFutureProgram(Date())!!.title!!
        waitFor { second in activity.texts() }
        // Picking the second channel's programme brings up its Watch live button, which hands that
        // channel to the mini player.
        activity.clickText(second)
        waitFor { "Watch live" in activity.texts() }
        activity.clickText("Watch live")

        val player = views(activity.window.decorView).filterIsInstance<JWPlayerView>().single().player
        waitFor { player.playlist.firstOrNull()?.file?.contains("vtv2") == true }
        // The stream must be the server's vtv2-ssab playlist followed by ad query parameters,
        // beginning with ads. and ending with the channel id and platform. The file is passed as
        // the failure message.
        val file = player.playlist[0].file
        assertTrue(file, file.startsWith(server.baseUrl() + "streams/vtv2-ssab.m3u8?ads."))
        assertTrue(file, file.endsWith("ads.channelId=vtv2&ads.platform=android"))
    }

    /**
     * Finds the first ImageView whose drawable Robolectric records as created from the given
     * resource, and throws when there is none.
     */
    private fun MainActivity.image(drawable: Int) = views(window.decorView)
        .first { view -> (view as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId } == drawable }

    @Test
    fun theMiniPlayerMutesGoesFullScreenAndBackLeavesFullScreen() {
        val activity = openTab()
        waitFor { views(activity.window.decorView).any { it is JWPlayerView } }
        val player = views(activity.window.decorView).filterIsInstance<JWPlayerView>().single().player

        // The not-muted icon mutes the player. Expand requests landscape, and back must restore
        // portrait rather than leave the screen.
        click(activity.image(R.drawable.ic_live_tv_player_not_muted))
        assertTrue(player.mute)
        click(activity.image(R.drawable.ic_live_tv_player_expand))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun episodesOpensTheShowOfTheBroadcast() {
        val activity = openTab()
        // Takes the first channel whose current programme has a showId, so Episodes has a show to
        // open.
        val onNow = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!! }.first { it.showId != null }
        waitFor { onNow.title in activity.texts() }
        activity.clickText(onNow.title!!)
        waitFor { "Episodes" in activity.texts() }
        activity.clickText("Episodes")
        // Watch live gone while the title still shows means the show page replaced the channel
        // view.
        waitFor { "Watch live" !in activity.texts() && onNow.title in activity.texts() }
    }

    @Test
    fun aLiveEpgFailureListsNoChannelAndTheMiniPlayerShowsItsError() {
        server.failNext("live-epg")
        val activity = openTab()
        // Any shown, non-empty TextView inside a player view counts as its error message.
        waitFor {
            views(activity.window.decorView).filterIsInstance<JWPlayerView>()
                .any { player -> views(player).any { it is TextView && it.isShown && it.text.isNotEmpty() } }
        }
        // The schedule is read afterwards to give the titles that must not appear on screen.
        val now = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!!.title!! }
        assertTrue(activity.texts().none { it in now })
    }
}
