/*
 * Unit tests of LoadedState, built from a show that Gson parses from JSON. The show has two
 * seasons and an extras list, and its episode order is set by a parameter. The tests check the
 * episode list that the state gives for a season id, and the default season it picks from the
 * watch history.
 */
package ui.show

import com.google.gson.Gson
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.WatchStateHistory
import ui.list.EpisodeListStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class LoadedStateTest {
    /**
     * A null season is written as a JSON null; otherwise the id is quoted.
     */
    private fun episode(id: String, season: String?, aired: String) =
        """{"videoId":"$id","seasonId":${season?.let { "\"$it\"" }},"name":"$id","airedDate":"$aired","duration":60}"""

    private fun show(order: String) = Gson().fromJson("""{"showId":"s","format":"S","episodeOrder":"$order","genres":[],
        "seasons":[{"seasonId":"s1","name":"Season 1","order":1,"episodeOrder":"$order","showId":"s","episodes":[
            ${episode("e2", "s1", "2024-01-08T20:30:00Z")},${episode("e1", "s1", "2024-01-01T20:30:00Z")},${episode("e3", "s1", "2024-01-15T20:30:00Z")}]},
          {"seasonId":"s2","name":"Season 2","order":2,"episodeOrder":"$order","showId":"s","episodes":[${episode("e4", "s2", "2024-06-01T20:30:00Z")}]}],
        "extras":[${episode("x1", null, "2024-01-01T20:30:00Z")}],"easyWatch":{"videoId":"e1","overrideHistory":false}}""", Show::class.java)

    /**
     * Only the show, the season id and the history vary; the other constructor arguments stay
     * fixed.
     */
    private fun state(show: Show, season: String, history: WatchStateHistory? = null) =
        LoadedState(false, show, season, EpisodeListStatus(), false, false, null, false, history, null, null)

    @Test
    fun episodesOfTheSelectedSeasonFollowTheShowsEpisodeOrder() {
        assertEquals(listOf("e3", "e2", "e1"), state(show("newest-first"), "s1").sortedEpisodes.map { it.videoId })
        assertEquals(listOf("e1", "e2", "e3"), state(show("oldest-first"), "s1").sortedEpisodes.map { it.videoId })
        assertEquals(listOf("e4"), state(show("oldest-first"), "s2").sortedEpisodes.map { it.videoId })
        // The id extras selects the show's extras instead of a season.
        assertEquals(listOf("x1"), state(show("oldest-first"), "extras").sortedEpisodes.map { it.videoId })
    }

    @Test
    fun theDefaultSeasonIsTheOneOfTheEpisodeToResume() {
        val history = Gson().fromJson("""{"showHistory":{"s":[{"videoId":"e4","currentPosition":30,"isComplete":false}]}}""",
            WatchStateHistory::class.java)

        // The history's unfinished episode e4 is in s2, so that season wins over the selected s1;
        // with no history, the selected season is kept.
        assertEquals("s2", state(show("oldest-first"), "s1", history).defaultSeasonId)
        assertEquals("s1", state(show("oldest-first"), "s1").defaultSeasonId)
    }
}
