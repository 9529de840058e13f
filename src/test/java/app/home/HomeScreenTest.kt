/*
 * Robolectric tests that drive the home screen, the show page and HomeViewModel against a content
 * server that is started for each test and stopped after it. Every test reaches the home through
 * launch(): it signs in, builds SplashActivity, and builds MainActivity from the intent the splash
 * started, as the launcher path does. Some tests change the server before launching, with
 * removeFromWatchlist or failNext, so that the first load sees the change. Each test then checks
 * either the visible texts and tiles or the view model's state.
 */
package app.home

import androidx.lifecycle.ViewModelProvider
import nz.co.minonia.common.model.CallToActionItem
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.EpisodeItem
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.ShowItem
import app.destinations.ShowScreenDestination
import navigation.NavigateTo
import nz.co.valralor.vod.ui.MainActivity
import nz.co.valralor.vod.ui.video.VideoPlayerActivity
import nz.co.valralor.vod.ui.home.HomeViewModel
import nz.co.valralor.vod.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import showrepo.ShowApi
import testing.api
import testing.click
import testing.clickText
import testing.signIn
import testing.startContentServer
import testing.texts
import testing.tile
import testing.views
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * JUnit 4 builds a new test instance for every test, so this field is set once per test, and
     * stop() releases it after that test.
     */
    private val server = startContentServer()

    @After
    fun stop() = server.stop()

    /**
     * Matches the first view under the decor view whose content description equals the text
     * exactly. If no view matches, Kotlin's first throws NoSuchElementException, which fails the
     * test.
     */
    private fun MainActivity.clickDescribed(description: String) =
        click(views(window.decorView).first { it.contentDescription?.toString() == description })

    /** Signed in, from the launcher: the splash loads the config and hands over to the main screen. */
    private fun launch(): MainActivity {
        signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Holds the intent found inside the condition. Robolectric's nextStartedActivity removes
        // the intent it returns, so reading it a second time would not give the same one.
        var next: android.content.Intent? = null
        // Each pass takes the next intent the splash started. Intents for other activities, or
        // null, make the condition false, so polling goes on until an intent naming MainActivity
        // turns up.
        waitFor { next = shadowOf(splash).nextStartedActivity; next?.component?.className == MainActivity::class.java.name }
        // MainActivity is built from the splash's own intent, so it gets whatever extras the
        // splash put in it.
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /**
     * ViewModelProvider returns the HomeViewModel already held in this activity's ViewModelStore,
     * or creates one there, so repeated reads give the same instance.
     */
    private val MainActivity.home get() = ViewModelProvider(this).get(HomeViewModel::class.java)

    @Test
    fun homeShowsTheHeroAndBeltsAndAShowTileOpensItsPage() {
        val activity = launch()
        waitFor { "Harbour Lights" in activity.texts() }
        assertTrue(activity.texts().containsAll(listOf("Featured", "Watch Live", "My Watchlist", "Continue Watching", "Movies")))
        // a show tile of the landscape "Featured" belt has the belt's shape
        val tile = activity.window.decorView.tile("kitchen-rivals")
        // The tile must have been laid out with a real width before its shape can be measured.
        assertTrue(tile.width > 0)
        // The ratio must lie within 0.02 of 16/9, about 1.778. A 320x180 tile gives 1.778 and
        // passes; a 320x240 tile gives 1.333 and fails.
        assertEquals(16f / 9f, tile.width.toFloat() / tile.height, 0.02f)

        click(tile)
        // This waits for an episode name from the show page, so the page has loaded before its
        // title is checked.
        waitFor { "Opening Night" in activity.texts() }
        assertTrue("Kitchen Rivals" in activity.texts())
    }

    @Test
    fun beltsAreFilledFromTheWatchlistAndHistoryAndTaggedForTheirStyle() {
        // The lambda passed to also waits until belts is non-null and non-empty, and .value then
        // takes that snapshot. The comparison to true treats null belts as not ready yet.
        val state = launch().home.state.also { s -> waitFor { s.value.belts?.isNotEmpty() == true } }.value
        // associateBy keeps only the last belt of each style. That is why the Movies belt is found
        // by its title further down.
        val belts = state.belts!!.associateBy { it.presentationStyle }

        assertEquals(listOf("kitchen-rivals"), belts.getValue(PresentationStyle.WATCHLIST).items.map { it.id })
        assertTrue(belts.getValue(PresentationStyle.CONTINUE_WATCHING).items.all { it is EpisodeItem })
        val promo = belts.getValue(PresentationStyle.PROMO).items.single() as ChannelItem
        // Comparing a pair checks both fields in one assertion.
        assertEquals(true to "tonight-on-valralor-2", promo.isPromo to promo.beltName)
        val movies = state.belts!!.first { it.title == "Movies" }.items
        assertEquals("portrait", (movies.first() as ShowItem).orientation)
        assertEquals("See all", (movies.last() as CallToActionItem).callToAction.title)
        // Together with the assertion above, this means exactly one call to action, and it ends
        // the belt.
        assertEquals(1, movies.count { it is CallToActionItem })
    }

    @Test
    fun aContinueWatchingEpisodePlaysAndABeltsCallToActionOpensItsCategory() {
        val activity = launch()
        waitFor { "Low Tide" in activity.texts() }
        activity.clickText("Low Tide")
        // Tapping the episode must start the video player. The intent is read only once because
        // reading it removes it.
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.clickText("See all")
        // Movies stays as the new page's title, while Featured disappearing shows that the home
        // belts were replaced.
        waitFor { "Movies" in activity.texts() && "Featured" !in activity.texts() }
        // runCatching turns any exception from tile into a failure, so the condition stays false
        // until the-long-road tile can be found.
        waitFor { runCatching { activity.window.decorView.tile("the-long-road") }.isSuccess }
        assertTrue(runCatching { activity.window.decorView.tile("kitchen-rivals") }.isFailure)
    }

    @Test
    fun theHeroWatchlistButtonFlipsAndAnEmptyWatchlistBeltIsDropped() {
        // This runs before launch, so the home loads with an empty watchlist.
        server.api(ShowApi::class.java).removeFromWatchlist("kitchen-rivals").execute()
        val activity = launch()
        val state = activity.home.state
        // A non-null hero shows that the home has loaded, and only then can the belts be checked.
        waitFor { state.value.heroItem != null }
        assertTrue(state.value.belts!!.none { it.presentationStyle == PresentationStyle.WATCHLIST })

        activity.clickDescribed("Add to watchlist")
        waitFor { state.value.heroInWatchlist }
        assertEquals(listOf("harbour-lights"), state.value.belts!!.first { it.presentationStyle == PresentationStyle.WATCHLIST }.items.map { it.id })
        // The test waits for the button's description to flip. Otherwise the next clickDescribed
        // would find no matching view and throw.
        waitFor { views(activity.window.decorView).any { it.contentDescription == "Remove from watchlist" } }

        activity.clickDescribed("Remove from watchlist")
        waitFor { !state.value.heroInWatchlist }
        assertFalse(state.value.belts!!.any { it.presentationStyle == PresentationStyle.WATCHLIST })
    }

    @Test
    fun theShowPageSwitchesSeasonsAndTogglesTheWatchlist() {
        val activity = launch()
        waitFor { "Harbour Lights" in activity.texts() }
        activity.clickText("Harbour Lights")
        waitFor { "Arrival" in activity.texts() }

        // The current season's label is clicked first, and Season 2 must appear before it can be
        // chosen.
        activity.clickText("Season 1")
        waitFor { "Season 2" in activity.texts() }
        activity.clickText("Season 2")
        waitFor { "Undertow" in activity.texts() }
        assertFalse("Arrival" in activity.texts())

        activity.clickDescribed("Watchlist")
        // The server's watchlist is read over HTTP to confirm the toggle reached the server. The
        // quotes make the id match only as a whole JSON string.
        waitFor { java.net.URL(server.baseUrl() + "user/watchlist").readText().contains("\"harbour-lights\"") }

        activity.onBackPressedDispatcher.onBackPressed()
        // Going back must return to the home, which is recognised by its Featured belt.
        waitFor { "Featured" in activity.texts() }
    }

    @Test
    fun aMovieTileOpensTheMovieLayoutWithItsExtras() {
        val activity = launch()
        waitFor { "Movies" in activity.texts() }
        click(activity.window.decorView.tile("the-long-road"))
        waitFor { "Trailer" in activity.texts() }
        assertTrue(activity.texts().containsAll(listOf("The Long Road", "Extras and more")))
        // A movie page lists no season labels.
        assertFalse(activity.texts().any { it.startsWith("Season") })
    }

    @Test
    fun aFailingHomePageLeavesAnEmptyHomeAndAnUnknownShowAnEmptyPage() {
        // The server answers the next homepage request with HTTP 500, so the home's first load
        // fails.
        server.failNext("homepage")
        val activity = launch()
        val state = activity.home.state
        // The home must finish loading and still have no hero after the failure.
        waitFor { !state.value.isLoading }
        assertEquals(null, state.value.heroItem)
        assertFalse("Featured" in activity.texts())

        // This bypasses the UI and navigates straight to a show id the server does not know. Its
        // shows/ lookup then returns null, which the server sends as 404.
        activity.home.navigate(NavigateTo(ShowScreenDestination.createRoute("no-such-show", false)))
        // Home disappearing shows the navigation happened, and the missing Play shows that no show
        // content was drawn.
        waitFor { "Home" !in activity.texts() }
        assertFalse("Play" in activity.texts())
    }
}
