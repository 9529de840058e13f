/*
 * The screen talks to MediaHandler only through posted events. On resume it attaches its
 * LocalPlayer, the MediaPlayer through which the JW view is loaded, sought and paused, and on stop
 * it pauses and detaches that player. JW player events go back as PlaybackStateChanged,
 * PositionChanged, PlayerError and PlaybackEnd events. The handler's state stream, re-read every
 * second, drives the spinner, the message, the up-next button and the Braze stream events.
 */
package nz.co.valralor.vod.ui.video

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.braze.BrazeManager
import app.media.MediaHandler
import app.util2.ViewUtils
import com.brightcove.player.model.DeliveryType
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.events.BufferEvent
import com.jwplayer.pub.api.events.CompleteEvent
import com.jwplayer.pub.api.events.ErrorEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.SeekedEvent
import com.jwplayer.pub.api.events.TimeEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import media.MediaPlayer
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.MediaModel
import nz.co.minonia.common.model.MediaModelIdentifier
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.PlaybackState
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseActivity

/**
 * Plays an episode or a movie: MediaHandler loads it and drives the JW player of this screen, which
 * reports its events back. Offers the up-next episode near the end.
 */
class VideoPlayerActivity : BaseActivity(), VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener,
    VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnCompleteListener,
    VideoPlayerEvents.OnSeekedListener, VideoPlayerEvents.OnTimeListener {

    /**
     * A getter rather than a stored field, so every use fetches the handler from the app again.
     */
    private val dispatcher: MediaHandler get() = MediaApp.requireApp().getMediaHandler()
    /**
     * The views are lateinit and set in onCreate, so touching them before then throws.
     */
    private lateinit var videoView: JWPlayerView
    private lateinit var loadSpinner: View
    private lateinit var messageText: TextView
    private lateinit var upNextButton: TextView
    /**
     * One instance for the activity's whole life, so the attach and detach events name the same
     * player.
     */
    private val localPlayer = LocalPlayer()
    private val disposables = CompositeDisposable()
    /**
     * Ids of the episode already reported to Braze as started and as completed. Each event fires
     * once per episode, and a different episode's id lets it fire again.
     */
    private var streamStartedId: MediaModelIdentifier? = null
    private var streamCompletedId: MediaModelIdentifier? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_video_player)
        videoView = findViewById(R.id.video_view)!!
        loadSpinner = findViewById(R.id.video_spinner)!!
        messageText = findViewById(R.id.video_message)!!
        upNextButton = findViewById(R.id.video_up_next)!!
        upNextButton.setOnClickListener { dispatcher.postEvent(Event.StartNext(true)) }
        // Registers this activity under every event type the player defines.
        for (type in EventType.values()) {
            videoView.player.addListener(type, this)
        }

        // Without an episode (opened from the cast route) the screen follows what is playing.
        val id = intent.getParcelableExtra<EpisodeVideoModelId>(EXTRA_EPISODE_ID)
        // Starts playback only on a fresh create, not after recreation, and only when an episode
        // id came in that differs from what is already playing. Opening the screen for the episode
        // already playing keeps it going.
        if (state == null && id != null && dispatcher.peekMediaState().currentPlayingModelId() != id) {
            dispatcher.postEvent(Event.StartPlaying(id, null))
        }
        // Landscape either way round, following the sensor; the screen stays on while this window
        // is shown.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // Posted on each resume and paired with the detach in onStop. The subscription below first
        // emits once the state stream has a value, because the interval ticks at 0, and then shows
        // the latest state again every second until onStop clears it.
        dispatcher.postEvent(Event.LocalPlayerAttached(localPlayer))
        // Also checked every second, as the up-next offer depends on the position.
        disposables.add(
            Observable.combineLatest(
                dispatcher.stateStream,
                Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            ) { state, _ -> state }.subscribe { showState(it) }
        )
    }

    override fun onStop() {
        super.onStop()
        // The player is paused before the detach event. isFinishing tells the handler whether the
        // screen is leaving for good or only stopping.
        localPlayer.pause()
        dispatcher.postEvent(Event.LocalPlayerDetached(isFinishing, localPlayer))
        // Ends the per-second state subscription made in onResume.
        disposables.clear()
    }

    private fun showState(state: MediaState) {
        trackStream(state)
        ViewUtils.setVisible(loadSpinner, state.isLoading)
        // An error outranks casting: when both apply, only the error message shows.
        val message = when {
            state.playbackState() is PlaybackState.Error -> getString(R.string.video_not_available)
            state.isCasting -> getString(R.string.casting_to, state.castingDeviceName())
            else -> null
        }
        messageText.text = message
        ViewUtils.setVisible(messageText, message != null)
        // The video view and the message swap places, so exactly one of them is visible.
        ViewUtils.setVisible(videoView, message == null)
        val next = state.upcomingVideo()?.nextEpisode()
        upNextButton.text = getString(R.string.up_next, next?.name)
        // The text is set even while hidden. The button shows only when there is a next episode
        // and the state's check passes at the current elapsed time.
        ViewUtils.setVisible(upNextButton, next != null && state.showRecommendedVideo(state.clock().elapsedRealtime()))
    }

    /** Tells Braze of an episode's stream once it plays, and of its completion once 4-5 % of it is left. */
    private fun trackStream(state: MediaState) {
        // Only an EpisodeVideoModel is tracked; any other media returns here.
        val media = state.currentPlayingMedia() as? EpisodeVideoModel ?: return
        // Started is reported on the first Started state seen for this media id; later Started
        // states of the same episode are skipped.
        if (state.playbackState() == PlaybackState.Started && streamStartedId != media.id()) {
            streamStartedId = media.id()
            BrazeManager.trackStreamStarted(episode = media.episode())
        }
        // The completion test belongs to the state and runs at the current elapsed time on every
        // state shown; streamCompletedId makes it fire at most once per episode.
        if (streamCompletedId != media.id() && state.trackStreamCompletedEvent(state.clock().elapsedRealtime())) {
            streamCompletedId = media.id()
            BrazeManager.trackStreamCompleted(episode = media.episode())
        }
    }

    /**
     * The player reports position in seconds as a double, as load's division by 1000 before its
     * seek also shows. Multiplying by 1000 and truncating gives milliseconds, so 12.3456 s posts
     * 12345.
     */
    private fun postPlaybackState(playbackState: PlaybackState) {
        dispatcher.postEvent(
            Event.PlaybackStateChanged(playbackState, (videoView.player.position * 1000).toLong(), true)
        )
    }

    override fun onPlay(event: PlayEvent) {
        postPlaybackState(PlaybackState.Started)
        val state = dispatcher.peekMediaState()
        // No ad break came before the content, so a resume waiting for the end of the ads applies now.
        if (state.pendingResumeOnAdBreakCompleted() != null && state.currentAdBreak() == null) {
            dispatcher.postEvent(Event.AdBreakCompleted)
        }
    }

    override fun onPause(event: PauseEvent) = postPlaybackState(PlaybackState.Paused)

    override fun onBuffer(event: BufferEvent) = postPlaybackState(PlaybackState.Preparing)

    /**
     * A seek reports the player's position once it lands, and onTime reports the event's position
     * during play; both are in milliseconds.
     */
    override fun onSeeked(event: SeekedEvent) =
        dispatcher.postEvent(Event.PositionChanged((videoView.player.position * 1000).toLong()))

    override fun onTime(event: TimeEvent) = dispatcher.postEvent(Event.PositionChanged((event.position * 1000).toLong()))

    override fun onError(event: ErrorEvent) = dispatcher.postEvent(Event.PlayerError(event.exception))

    override fun onComplete(event: CompleteEvent) = dispatcher.postEvent(Event.PlaybackEnd)

    /**
     * BaseActivity's seekTo here posts a Seek event with the position widened to Long instead of
     * moving the player itself.
     */
    override fun seekTo(position: Int) {
        dispatcher.postEvent(Event.Seek(position.toLong()))
    }

    /**
     * The MediaPlayer handed over on attach. Every call goes to this screen's JW player and
     * converts milliseconds to the player's seconds.
     */
    private inner class LocalPlayer : MediaPlayer {
        override fun load(media: MediaModel, positionMs: Long, skipAds: Boolean) {
            // Uses the first DASH source; with none, file gets null.
            val source = media.video().sourceCollections[DeliveryType.DASH]?.sources?.firstOrNull()
            // Duration turns milliseconds into whole seconds, so 90500 ms becomes 90.
            val item = PlaylistItem.Builder().file(source?.getStringProperty("src")).mediaId(media.mediaId())
                .duration((media.video().duration / 1000).toInt()).build()
            // setup replaces the player's playlist with this single item. The seek in seconds
            // (15000 ms becomes 15.0) and then play start it there; skipAds is not used.
            videoView.player.setup(PlayerConfig.Builder().playlist(listOf(item)).build())
            videoView.player.seek(positionMs / 1000.0)
            videoView.player.play()
        }

        override fun seekTo(positionMs: Long, skipAds: Boolean) = videoView.player.seek(positionMs / 1000.0)

        override fun pause() = videoView.player.pause()

        override fun resume() = videoView.player.play()

        override fun stop() = videoView.player.stop()

        /**
         * Only PLAYING counts; any other player state gives false.
         */
        override fun isPlaying(): Boolean = videoView.player.state == PlayerState.PLAYING

        override fun selectCaption(captionId: String?) = Unit

        override fun closeAdOnPause() = Unit

        /**
         * Gives the player a readable name wherever it is turned into a string.
         */
        override fun toString(): String = "JWPlayer"
    }

    companion object {
        /**
         * The keys are private to this class, so callers build intents through the factories
         * below.
         */
        private const val EXTRA_EPISODE_ID = "episode_id"
        private const val EXTRA_SOURCE = "source"

        @JvmStatic
        fun createIntent(context: Context, id: EpisodeVideoModelId, source: String): Intent =
            Intent(context, VideoPlayerActivity::class.java).putExtra(EXTRA_EPISODE_ID, id).putExtra(EXTRA_SOURCE, source)

        /**
         * Both variants build the id from a show id and a video id and end in createIntent.
         */
        @JvmStatic
        fun createIntentFromEpisode(context: Context, episode: Episode, source: String): Intent =
            createIntent(context, EpisodeVideoModelId.create(episode.showId, episode.videoId), source)

        @JvmStatic
        fun createIntentFromIds(context: Context, showId: String, videoId: String, source: String): Intent =
            createIntent(context, EpisodeVideoModelId.create(showId, videoId), source)
    }
}
