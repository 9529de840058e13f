package app.ui.categories

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.node.CImage
import androidx.lifecycle.ViewModelProvider
import app.toolbar.DashboardSection
import contentserver.ContentServer
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {
    private val server = ContentServer.start()
    private val screen = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var activity: MainActivity
    private lateinit var root: View

    @Before
    fun start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit()
            .putString("endpoint_override", server.baseUrl()).commit()
        activity = screen.setup().get()
        root = activity.window.decorView
    }

    /** The live mini player's current item is app-wide: a screen left running would fight the next test's. */
    @After
    fun stop() {
        screen.pause().stop().destroy()
        server.stop()
    }

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    private fun shown(text: String, how: Int = View.FIND_VIEWS_WITH_TEXT) =
        ArrayList<View>().also { root.findViewsWithText(it, text, how) }.filter { it.isShown }

    private fun tap(text: String, how: Int = View.FIND_VIEWS_WITH_TEXT) {
        await { shown(text, how).isNotEmpty() }
        var view: View = shown(text, how).last()
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun images(v: View): List<CImage> =
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }
            ?: listOfNotNull((v as? CImage)?.takeIf { it.isShown })

    /** The shows whose tiles are on screen, by the show id in their image's address. */
    private fun tiles() = images(root).mapNotNull { (it.model as? String)?.substringAfter("/images/", "")?.substringBefore('/')?.ifEmpty { null } }

    private fun tapTile(showId: String) {
        var view: View = images(root).first { (it.model as? String)?.contains("/images/$showId/") == true }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    @Test
    fun categoriesListGenresThenChannelsAndEachShowsOnlyItsShows() {
        tap("Categories")
        await { shown("Valralor 2").isNotEmpty() }
        assertTrue(listOf("Drama", "Comedy", "Movies", "Valralor 1").all { shown(it).isNotEmpty() })

        tap("Drama")
        await { tiles().isNotEmpty() }
        assertEquals(listOf("harbour-lights", "night-shift", "the-long-road"), tiles())

        tap("Drama")
        activity.onBackPressed()
        idle()
        assertTrue(shown("Valralor 1").isEmpty())
        tap("Drama")
        tap("Valralor 1")
        await { tiles() == listOf("harbour-lights", "night-shift") }
        tapTile("harbour-lights")
        await { shown("Harbour Lights").isNotEmpty() }
    }

    @Test
    fun aWatchLiveChannelOpensTheLiveTvTabOnThatChannel() {
        tap("Categories")
        await { tiles().contains("vtv2") }
        tapTile("vtv2")

        val dashboard = ViewModelProvider(activity).get(DashboardViewModel::class.java)
        assertEquals(DashboardSection.LIVE_TV, dashboard.getUiState().value.section)
        assertEquals("vtv2", dashboard.getSelectedChannelId())
    }

    @Test
    fun searchFromACategoryListsMatchingNamesAndAResultOpensItsShow() {
        tap("Categories")
        tap("Movies")
        tap("Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        await { root.touchables.any { it is EditText } }
        root.touchables.filterIsInstance<EditText>().single().setText("LONG-ROAD")
        idle()
        assertEquals(emptyList<String>(), tiles())

        await { tiles() == listOf("the-long-road") }
        assertTrue(shown("Search results").isNotEmpty())
        tapTile("the-long-road")
        await { shown("The Long Road").isNotEmpty() }
    }
}
