/*
 * Covers Category routes and ordering. The genre_id and channel_id prefixes set isGenre, a bare
 * all-shows route becomes a genre, and toRoute round-trips through fromRoute. fromShows lists
 * genres before channels.
 */
package nz.co.valralor.vod.ui.categories

import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Genre
import nz.co.minonia.common.model.ShowChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryTest {
    @Test
    fun routesParseBackToTheirCategory() {
        assertEquals(Category("drama", isGenre = true), Category.fromRoute("genre_id/drama"))
        assertEquals(Category("vtv1", isGenre = false), Category.fromRoute("channel_id/vtv1"))
        assertEquals(Category("all-shows", isGenre = true), Category.fromRoute("all-shows"))
        val channel = Category("vtv2", isGenre = false)
        assertEquals(channel, Category.fromRoute(channel.toRoute()))
    }

    @Test
    fun genresComeBeforeChannels() {
        // Each compared pair is a display name paired with isGenre.
        val shows = AllShows(listOf(Genre("drama", "Drama", null)), emptyList(), listOf(ShowChannel("Valralor 1", null, "", "vtv1")))
        assertEquals(listOf("Drama" to true, "Valralor 1" to false), Category.fromShows(shows).map { it.displayName to it.isGenre })
    }
}
