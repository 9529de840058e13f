/*
 * Builds CategoryViewModel on a ShowApiRepositoryImpl talking to the content server, passing the
 * category route through SavedStateHandle under selectedCategory. shows waits until loading ends
 * and reduces the state to the selected category's name and its belt's item ids. A genre, a
 * channel and all-shows can then be compared with their expected lists.
 */
package nz.co.valralor.vod.ui.category

import androidx.lifecycle.SavedStateHandle
import app.session.AppConfig
import di.DefaultDispatcherProvider
import di.NetworkModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import showrepo.ShowApiRepositoryImpl
import testing.startContentServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CategoryViewModelTest {
    private val server = startContentServer()

    @After
    fun stop() = server.stop()

    private fun shows(route: String): Pair<String?, List<String>> {
        val repository = ShowApiRepositoryImpl(NetworkModule.provideShowApi(NetworkModule.provideOkHttpClientBuilder(), AppConfig))
        val model = CategoryViewModel(repository, DefaultDispatcherProvider(), SavedStateHandle(mapOf("selectedCategory" to route)))
        waitFor { !model.uiStateFlow.value.isLoading }
        val state = model.uiStateFlow.value
        // single() fails unless the state holds exactly one belt.
        return state.selectedCategory?.displayName to state.belts.single().items.map { it.id }
    }

    @Test
    fun aGenreListsItsShowsAChannelItsShowsAndAllShowsEveryShow() {
        assertEquals("Drama" to listOf("harbour-lights", "night-shift", "the-long-road"), shows("genre_id/drama"))
        assertEquals("Valralor 2" to listOf("kitchen-rivals", "the-long-road", "southern-skies"), shows("channel_id/vtv2"))
        // all-shows has no selected category, so its name is null, and it lists every show.
        assertEquals(null to listOf("harbour-lights", "kitchen-rivals", "night-shift", "the-long-road", "southern-skies"), shows("all-shows"))
    }
}
