/*
 * Runs SearchViewModel against the content server's shows and checks its debounced, loosely
 * matched search. found types a query, advances 500 ms and waits for results. settled waits until
 * loading stops and flattens every result belt into item ids.
 */
package nz.co.valralor.vod.ui.search

import app.session.AppConfig
import di.DefaultDispatcherProvider
import di.NetworkModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import nz.co.minonia.common.model.Belt
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import showrepo.ShowApiRepositoryImpl
import testing.idle
import testing.startContentServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val server = startContentServer()

    @After
    fun stop() = server.stop()

    private fun SearchViewModel.found(query: String): List<String> {
        onSearchChanged(query)
        idle(500)
        return settled()
    }

    private fun SearchViewModel.settled(): List<String> {
        waitFor { !searchState.value.isLoading }
        return searchState.value.results.orEmpty().flatMap { it.items }.map { it.id }
    }

    @Test
    fun namesMatchIgnoringCaseSpacesApostrophesAndHyphensOnceTypingPausesForHalfASecond() {
        val model = SearchViewModel(
            ShowApiRepositoryImpl(NetworkModule.provideShowApi(NetworkModule.provideOkHttpClientBuilder(), AppConfig)),
            DefaultDispatcherProvider()
        )

        // A second query 400 ms in restarts the wait. 499 ms later the state is still loading with
        // empty results, and 1 more ms fires the search.
        model.onSearchChanged("nigh")
        idle(400)
        model.onSearchChanged("NIGHT'S-HIFT")
        idle(499)
        assertTrue(model.searchState.value.isLoading)
        assertEquals(emptyList<Belt>(), model.searchState.value.results)
        idle(1)
        // NIGHT'S-HIFT matches night-shift once case, apostrophes and hyphens are ignored.
        // resultsFor keeps the query exactly as typed.
        assertEquals(listOf("night-shift"), model.settled())
        assertEquals("NIGHT'S-HIFT", model.searchState.value.resultsFor)

        // O U matches names containing ou once the space is ignored.
        assertEquals(listOf("harbour-lights", "southern-skies"), model.found("O U"))
        assertEquals(emptyList<String>(), model.found("news"))
        model.found("road")
        // An empty query clears the results at once, with no debounce wait.
        model.onSearchChanged("")
        assertEquals(emptyList<Belt>(), model.searchState.value.results)
    }
}
