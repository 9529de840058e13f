/*
 * Runs MainActivity against the content server and walks the Categories tab through the rendered
 * view tree. It uses the helpers tap, shown, tiles, tile and waitFor to press labelled views and
 * poll until asynchronous loads appear. One test lists genres and channels, narrows a genre by a
 * channel and opens a show. Another opens a live channel into the Live TV section, and a third
 * searches from within a category. Each test builds its own server and activity as fields and
 * tears both down afterwards.
 */
package app.ui.categories

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.toolbar.DashboardSection
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.dash.DashboardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.click
import testing.idle
import testing.shown
import testing.startContentServer
import testing.tap
import testing.tile
import testing.tiles
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {
    /**
     * Started before the activity is built, so the activity's first loads can reach it.
     */
    private val server = startContentServer()
    private val screen = Robolectric.buildActivity(MainActivity::class.java)
    private val activity = screen.setup().get()
    private val root = activity.window.decorView

    /** The live mini player's current item is app-wide: a screen left running would fight the next test's. */
    @After
    fun stop() {
        // The controller is walked through pause and stop before destroy, following the activity
        // lifecycle order.
        screen.pause().stop().destroy()
        server.stop()
    }

    @Test
    fun categoriesListGenresThenChannelsAndEachShowsOnlyItsShows() {
        root.tap("Categories")
        // Waits for one channel label, then requires the three genres and the other channel to be
        // on screen as well.
        waitFor { root.shown("Valralor 2").isNotEmpty() }
        assertTrue(listOf("Drama", "Comedy", "Movies", "Valralor 1").all { root.shown(it).isNotEmpty() })

        root.tap("Drama")
        waitFor { root.tiles().isNotEmpty() }
        assertEquals(listOf("harbour-lights", "night-shift", "the-long-road"), root.tiles())

        // A second tap on Drama followed by back leaves no channel label showing. Tapping Drama
        // and then a channel narrows the three drama tiles to the two on that channel.
        root.tap("Drama")
        activity.onBackPressed()
        idle()
        assertTrue(root.shown("Valralor 1").isEmpty())
        root.tap("Drama")
        root.tap("Valralor 1")
        waitFor { root.tiles() == listOf("harbour-lights", "night-shift") }
        click(root.tile("harbour-lights"))
        waitFor { root.shown("Harbour Lights").isNotEmpty() }
    }

    @Test
    fun aWatchLiveChannelOpensTheLiveTvTabOnThatChannel() {
        root.tap("Categories")
        waitFor { root.tiles().contains("vtv2") }
        click(root.tile("vtv2"))

        // ViewModelProvider on the same activity returns the DashboardViewModel it already uses,
        // so section and selected channel reflect the tile click.
        val dashboard = ViewModelProvider(activity).get(DashboardViewModel::class.java)
        assertEquals(DashboardSection.LIVE_TV, dashboard.getUiState().value.section)
        assertEquals("vtv2", dashboard.getSelectedChannelId())
    }

    @Test
    fun searchFromACategoryListsMatchingNamesAndAResultOpensItsShow() {
        root.tap("Categories")
        root.tap("Movies")
        // The search control is found by its content description, not by visible text.
        root.tap("Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        waitFor { root.touchables.any { it is EditText } }
        root.touchables.filterIsInstance<EditText>().single().setText("LONG-ROAD")
        idle()
        // Right after typing, the tile list is empty. Results arrive only after a pause, and the
        // upper-case query still matches one show.
        assertEquals(emptyList<String>(), root.tiles())

        waitFor { root.tiles() == listOf("the-long-road") }
        assertTrue(root.shown("Search results").isNotEmpty())
        click(root.tile("the-long-road"))
        waitFor { root.shown("The Long Road").isNotEmpty() }
    }
}
