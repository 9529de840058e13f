/*
 * Drives MediaHandler through posted events and checks its playback state. Its MediaRepository
 * returns a Single chosen by each test and records every identifier passed to getMedia. Between
 * steps the Robolectric main looper is drained so the loaded result is delivered. The state moves
 * from Preparing to WaitingForLocalPlayer, and back to Preparing once a local player is attached.
 * It moves into Error when the repository fails, and recovers through one retry after a socket
 * timeout. peekMediaState is read between steps, so the order of postEvent, idle and the
 * assertions matters.
 */
package app.media

import android.os.Looper
import com.brightcove.player.model.Video
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import media.MediaPlayer
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.MediaLoadingExtras
import nz.co.minonia.common.model.MediaModel
import nz.co.minonia.common.model.MediaModelIdentifier
import nz.co.minonia.common.model.RecommendedVideo
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class MediaHandlerTest {
    private val id = EpisodeVideoModelId.create("s1", "v1")
    /**
     * Each getMedia call appends its identifier, so the list length counts repository calls.
     */
    private val requested = mutableListOf<MediaModelIdentifier>()

    /**
     * Remembers only the media passed to its last load call. Every other control does nothing, and
     * isPlaying is always false.
     */
    private class FakePlayer : MediaPlayer {
        var loaded: MediaModel? = null
        override fun load(media: MediaModel, positionMs: Long, skipAds: Boolean) { loaded = media }
        override fun seekTo(positionMs: Long, skipAds: Boolean) {}
        override fun pause() {}
        override fun resume() {}
        override fun stop() {}
        override fun isPlaying() = false
        override fun selectCaption(captionId: String?) {}
        override fun closeAdOnPause() {}
    }

    /**
     * getRecommendedVideo never emits, so recommendations never arrive in these tests.
     */
    private fun handler(media: Single<MediaModel>) = MediaHandler(object : MediaRepository {
        override fun getMedia(id: MediaModelIdentifier, extras: MediaLoadingExtras?) = media.also { requested += id }
        override fun getRecommendedVideo(id: MediaModelIdentifier) = Single.never<RecommendedVideo>()
    }, FakePlayer())

    /**
     * Runs every task queued on the main looper. The tests read the post-load state only after
     * this has run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Parses a show and an episode with Gson whose showId and videoId match the id field. It pairs
     * them with a video built from a manifest URL, an empty list and null for the remaining
     * arguments.
     */
    private fun episode(): MediaModel {
        val gson = Gson()
        return EpisodeVideoModel.create(
            gson.fromJson("""{"showId":"s1"}""", Show::class.java),
            gson.fromJson("""{"showId":"s1","videoId":"v1"}""", Episode::class.java),
            Video.createVideo("https://cdn.example/v1/manifest.mpd"), emptyList(), null
        )
    }

    @Test
    fun playingAnEpisodeLoadsItAndHandsItToTheLocalPlayerOnceAttached() {
        val media = episode()
        val handler = handler(Single.just(media))

        // Posting the event moves the state to Preparing at once, before the repository result is
        // delivered.
        handler.postEvent(Event.StartPlaying(id, null))
        assertEquals(PlaybackState.Preparing, handler.peekMediaState().playbackState())
        idle()
        // Exactly one request was made, and it was for the posted identifier.
        assertEquals(listOf<MediaModelIdentifier>(id), requested)
        assertEquals(PlaybackState.WaitingForLocalPlayer, handler.peekMediaState().playbackState())

        // Attaching a player hands it the media already loaded, as the same instance, and playback
        // state returns to Preparing.
        val local = FakePlayer()
        handler.postEvent(Event.LocalPlayerAttached(local))
        assertSame(media, local.loaded)
        assertSame(media, handler.peekMediaState().currentPlayingMedia())
        assertEquals(PlaybackState.Preparing, handler.peekMediaState().playbackState())
    }

    @Test
    fun aRepositoryErrorEndsInTheErrorState() {
        val failure = IOException("content service down")
        val handler = handler(Single.error(failure))

        handler.postEvent(Event.StartPlaying(id, null))
        idle()
        // The Error state keeps the repository's IOException as the same value, with false as its
        // second argument.
        assertEquals(PlaybackState.Error(failure, false), handler.peekMediaState().playbackState())
    }

    @Test
    fun aLoadThatTimesOutIsTriedAgain() {
        var attempts = 0
        // Single.defer re-runs its block on each subscription, so attempts counts tries. The first
        // try fails with SocketTimeoutException and the second emits an episode.
        val handler = handler(Single.defer {
            if (++attempts == 1) Single.error(SocketTimeoutException()) else Single.just(episode())
        })

        handler.postEvent(Event.StartPlaying(id, null))
        idle()
        // Two attempts, ending in WaitingForLocalPlayer rather than Error, show that a single
        // retry recovered the timeout.
        assertEquals(2, attempts)
        assertEquals(PlaybackState.WaitingForLocalPlayer, handler.peekMediaState().playbackState())
    }
}
