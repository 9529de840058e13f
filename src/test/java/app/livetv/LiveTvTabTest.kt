package app.livetv

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.network.GigyaError
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import contentserver.ContentServer
import nz.co.minonia.common.model.Channels
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.valralor.vod.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import showrepo.ShowApi
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LiveTvTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ContentServer.start().also {
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("endpoint_override", it.baseUrl()).commit()
    }

    private var screen: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", condition())
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun MainActivity.texts() = views(window.decorView).mapNotNull { (it as? TextView)?.text?.toString() }

    private fun click(view: View) {
        var v = view
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun MainActivity.clickText(text: String, index: Int = 0) =
        click(views(window.decorView).filter { (it as? TextView)?.text?.toString() == text }[index])

    /** Signed in, on the Live TV tab. */
    private fun openTab(): MainActivity {
        val ignore = object : GigyaLoginCallback<MWAccount>() {
            override fun onSuccess(obj: MWAccount?) = Unit
            override fun onError(error: GigyaError?) = Unit
        }
        val gigya = Gigya.getInstance(MWAccount::class.java)
        gigya.register("viewer@example.com", "secret-1", mapOf("finalizeRegistration" to true), ignore)
        gigya.login(mapOf("loginID" to "viewer@example.com", "password" to "secret-1"), ignore)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        waitFor { "Live TV" in activity.texts() }
        activity.clickText("Live TV")
        return activity
    }

    private val epg: Channels by lazy {
        Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build()
            .create(ShowApi::class.java).getChannels().execute().body()!!
    }

    @Test
    fun theTabListsWhatEachChannelPlaysNow() {
        val activity = openTab()
        val now = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!!.title!! }
        waitFor { activity.texts().containsAll(now) }
    }

    @Test
    fun pickingAChannelHandsTheMiniPlayerItsStreamWithTheAdQuery() {
        val activity = openTab()
        val second = epg.channels!![1].findLiveOrNearestFutureProgram(Date())!!.title!!
        waitFor { second in activity.texts() }
        activity.clickText(second)
        waitFor { "Watch live" in activity.texts() }
        activity.clickText("Watch live")

        val player = views(activity.window.decorView).filterIsInstance<JWPlayerView>().single().player
        waitFor { player.playlist.firstOrNull()?.file?.contains("vtv2") == true }
        val file = player.playlist[0].file
        assertTrue(file, file.startsWith(server.baseUrl() + "streams/vtv2-ssab.m3u8?ads."))
        assertTrue(file, file.endsWith("ads.channelId=vtv2&ads.platform=android"))
    }

    private fun MainActivity.image(drawable: Int) = views(window.decorView)
        .first { view -> (view as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId } == drawable }

    @Test
    fun theMiniPlayerMutesGoesFullScreenAndBackLeavesFullScreen() {
        val activity = openTab()
        waitFor { views(activity.window.decorView).any { it is JWPlayerView } }
        val player = views(activity.window.decorView).filterIsInstance<JWPlayerView>().single().player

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
        val onNow = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!! }.first { it.showId != null }
        waitFor { onNow.title in activity.texts() }
        activity.clickText(onNow.title!!)
        waitFor { "Episodes" in activity.texts() }
        activity.clickText("Episodes")
        waitFor { "Watch live" !in activity.texts() && onNow.title in activity.texts() }
    }

    @Test
    fun aLiveEpgFailureListsNoChannelAndTheMiniPlayerShowsItsError() {
        server.failNext("live-epg")
        val activity = openTab()
        waitFor {
            views(activity.window.decorView).filterIsInstance<JWPlayerView>()
                .any { player -> views(player).any { it is TextView && it.isShown && it.text.isNotEmpty() } }
        }
        val now = epg.channels!!.map { it.findLiveOrNearestFutureProgram(Date())!!.title!! }
        assertTrue(activity.texts().none { it in now })
    }
}
