/*
 * Tests the Retrofit show API against the content server. One test turns the home page DTO into
 * the mobile model and checks the hero, a belt's size and a live channel's current and next
 * programmes. The other uses the watchlist endpoints to add a show and then remove it. The server
 * starts in a field for each test and stops after it.
 */
package showrepo

import contentserver.ContentServer
import nz.co.minonia.common.model.ChannelItem
import nz.co.minonia.common.model.HomePageDto
import nz.co.minonia.common.model.PlatformGroup
import nz.co.minonia.common.model.PresentationStyle
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.ShowItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.api
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ShowApiTest {
    private val server = ContentServer.start()
    private val api = server.api(ShowApi::class.java)

    @After
    fun stop() = server.stop()

    @Test
    fun homePageHeroIsTheFirstItemOfTheFirstBeltAndLiveChannelsHaveANowAndNext() {
        val dto = api.getHomePage().execute().body()!!
        val page = dto.toMobileModel(PlatformGroup.MOBILE)

        // The first item of the first belt becomes the hero and leaves that belt, which is why the
        // belt has one item fewer.
        assertEquals(dto.belts[0].items[0].showId, (page.heroItem as ShowItem).show.id)
        assertEquals(dto.belts[0].items.size - 1, page.belts[0].items.size)
        val live = page.belts.first { it.presentationStyle == PresentationStyle.WATCH_LIVE }.items[0] as ChannelItem
        // Finds the programme on now and the nearest future one; the assertion needs the next one
        // to start exactly when the current one ends.
        val (now, next) = live.liveTv.findLiveAndNearestFutureProgram(Date())
        assertNotNull(now)
        assertEquals(now!!.endDate, next!!.startDate)
        // a page without belts has no hero
        assertNull(HomePageDto(emptyList()).toMobileModel(PlatformGroup.MOBILE).heroItem)
    }

    @Test
    fun watchlistKeepsAddedShowsUntilRemoved() {
        val before = api.getWatchlist().execute().body()!!.map { it.id }

        // Adding returns the whole list with the show appended at the end; removing returns it as
        // it was.
        assertEquals(before + "the-long-road", api.addToWatchlist(ShowInWatchlist("the-long-road")).execute().body()!!.map { it.id })
        assertEquals(before, api.removeFromWatchlist("the-long-road").execute().body()!!.map { it.id })
        assertEquals(before, api.getWatchlist().execute().body()!!.map { it.id })
    }
}
