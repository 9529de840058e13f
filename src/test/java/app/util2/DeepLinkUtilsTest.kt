/*
 * Feeds VIEW intents carrying web URLs to DeepLinkUtils.parseShowIntent and compares the resulting
 * key map. An episode path yields show_id and episode_id with the query ignored. A search path
 * yields is_search. A path that names a show id wins over the word search.
 */
package app.util2

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkUtilsTest {
    private fun parse(url: String) = DeepLinkUtils.parseShowIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    @Test
    fun anEpisodeLinkNamesItsShowAndEpisodeWithoutTheQuery() {
        assertEquals(mapOf("show_id" to "55", "episode_id" to "9"), parse("https://www.valralor.co.nz/shows/drama/the-show/55/9?from=search"))
    }

    @Test
    fun aSearchLinkIsASearchOnlyWhenItNamesNoShow() {
        assertEquals(mapOf("is_search" to "true"), parse("https://www.valralor.co.nz/search?q=drama"))
        assertEquals(mapOf("show_id" to "7"), parse("https://www.valralor.co.nz/shows/search/7"))
    }
}
