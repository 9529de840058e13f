/*
 * Full-screen, landscape live-stream playback screen that connects a JW Player view to the
 * app-wide media handler. The activity reads a broadcast identifier from its intent or saved state
 * and asks the handler to start it, unless that media is already current. On resume it attaches an
 * inner player object that the handler uses to load, pause and resume, and on stop it detaches
 * that object. Player callbacks are posted back to the handler as events, and subscriptions to the
 * handler's state stream, made in onResume and cleared in onStop, drive the spinner, the
 * play/pause button and the casting text. A delayed runnable hides the controls and system bars,
 * and a touch-interceptor view brings the controls back on tap.
 */
package nz.co.valralor.vod.ui.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import media.MediaPlayer
import app.media.MediaHandler
import picker.PickerDialog
import app.util2.ViewUtils
import logging.Logger
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.api.UiGroup
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.configuration.UiConfig
import com.jwplayer.pub.api.events.BufferEvent
import com.jwplayer.pub.api.events.ErrorEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import com.jwplayer.pub.view.JWPlayerView
import com.valralor.android.R
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.ui.base.BaseActivity
import nz.co.minonia.common.model.BroadcastMediaModel
import nz.co.minonia.common.model.BroadcastMediaModelId
import nz.co.minonia.common.model.MediaModel
import nz.co.minonia.common.model.MediaModelIdentifier
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.PlaybackState
import io.reactivex.rxjava3.disposables.CompositeDisposable

class LiveVideoPlayerActivity : BaseActivity(), VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnErrorListener,
    VideoPlayerEvents.OnPauseListener,
    VideoPlayerEvents.OnBufferListener, LivestreamControls.ControlChangeListener,
    View.OnClickListener {

    /**
     * A getter, not a stored field, so every use looks the handler up again through
     * MediaApp.requireApp().
     */
    private val dispatcher: MediaHandler get() = MediaApp.requireApp().getMediaHandler()
    private lateinit var videoView: JWPlayerView
    private lateinit var playerControls: LivestreamControls
    private lateinit var loadSpinner: View
    private lateinit var touchInterceptorView: View
    /**
     * Null when neither the intent nor the saved state supplies one, and in that case onCreate
     * posts no StartPlaying.
     */
    private var mediaModelIdentifier: MediaModelIdentifier? = null
    /**
     * Set only when an error carrying an exception opens the unavailable dialog; it is saved and
     * restored so that a recreated activity keeps the video hidden instead of reattaching the
     * player.
     */
    private var hadError = false
    private val pendingMediaKey = "state_pending_media"
    private val hadErrorKey = "state_had_error"
    /**
     * Milliseconds: controls hide three seconds after they are shown, after Play is pressed or
     * after a stream loads.
     */
    private val hideControlsDelay = 3000L
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity, and the hide runnable runs there.
     */
    private val handler = Handler()
    /**
     * One instance for the activity's life, so LocalPlayerAttached and LocalPlayerDetached always
     * refer to the same object.
     */
    private val localPlayer = LocalPlayer()
    /**
     * Cleared rather than disposed in onStop, so the container stays usable and onResume can add
     * fresh subscriptions.
     */
    private val disposables2 = CompositeDisposable()

    /**
     * Sticky immersive full screen: both bars hidden and the layout extending beneath them;
     * applied again on focus gain and whenever controls hide.
     */
    private val systemUiFlags =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending hide.
     */
    private val hideControlsRunnable = Runnable {
        hideControlsNow()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * Shows the interceptor on top after hiding the bars, so the next tap reaches onClick instead
     * of the player view.
     */
    private fun hideSystemUi() {
        actionBar?.hide()
        window.decorView.systemUiVisibility = systemUiFlags
        touchInterceptorView.isClickable = true
        ViewUtils.show(touchInterceptorView)
        touchInterceptorView.bringToFront()
    }

    /**
     * The button is swapped at once; the state stream later confirms it through
     * observePlaybackState. Actions other than these three are ignored.
     */
    private fun handleControlAction(action: LivestreamControls.ControlAction) {
        when (action) {
            LivestreamControls.ControlAction.Close -> {
                finish()
            }
            LivestreamControls.ControlAction.Play -> {
                // Only Play re-arms the auto-hide, so after Pause the controls stay visible.
                scheduleControlsHide()
                playerControls.showPauseButton()
                dispatcher.postEvent(Event.Resume)
            }
            LivestreamControls.ControlAction.Pause -> {
                playerControls.showPlayButton()
                dispatcher.postEvent(Event.Pause)
            }
            else -> Unit
        }
    }

    private fun hideControlsNow() {
        ViewUtils.hide(playerControls)
        hideSystemUi()
    }

    companion object {
        private const val EXTRA_BROADCAST_ID = "broadcast_id"

        private const val TAG_ERROR = "tag_error"
        private const val TAG_ERROR_UNAVAILABLE = "tag_error_unavilable"

        fun createIntent(context: Context, id: BroadcastMediaModelId): Intent =
            Intent(context, LiveVideoPlayerActivity::class.java).putExtra(EXTRA_BROADCAST_ID, id)
    }

    /**
     * Any button on either error dialog closes the screen.
     */
    override fun onDialogButton(tag: String, dialog: PickerDialog, which: Int) {
        if (TAG_ERROR_UNAVAILABLE == tag || TAG_ERROR == tag) {
            finish()
        }
    }

    /**
     * Case-insensitive substring match against the unavailable tag.
     */
    override fun onErrorMessage(message: String?) {
        if (message != null && message.contains(
                TAG_ERROR_UNAVAILABLE,
                true
            )
        ) {
            finish()
        }
    }

    /**
     * Every control interaction cancels the pending hide first; only Play schedules a new one.
     */
    override fun onControlAction(action: LivestreamControls.ControlAction) {
        handler.removeCallbacks(hideControlsRunnable)
        handleControlAction(action)
    }

    override fun seekTo(position: Int) {
    }

    /**
     * Buffering is reported to the handler as Preparing.
     */
    override fun onBuffer(evt: BufferEvent) {
        dispatcher.postEvent(
            Event.PlaybackStateChanged(
                PlaybackState.Preparing,
                null,
                true
            )
        )
    }

    override fun onClick(v: View?) {
        // Hiding the interceptor lets the now-visible controls receive touches until the scheduled
        // hide brings it back.
        if (v?.id == touchInterceptorView.id) {
            // Only reveal controls if they're currently hidden
            if (playerControls.visibility != View.VISIBLE) {
                ViewUtils.show(playerControls)
                ViewUtils.hide(touchInterceptorView)
                scheduleControlsHide()
            }
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_live_video_player)

        // After recreation the saved identifier takes precedence over the intent extra.
        if (state == null) {
            mediaModelIdentifier = intent.getParcelableExtra(EXTRA_BROADCAST_ID)
        } else {
            mediaModelIdentifier = state.getParcelable(pendingMediaKey)
        }

        videoView = findViewById(R.id.video_view)!!
        playerControls = findViewById(R.id.player_controls_view)!!
        playerControls.addControlChangeListener(this)
        loadSpinner = findViewById(R.id.livePlayer_spinner)!!
        touchInterceptorView = findViewById(R.id.touch_interceptor_view)!!
        touchInterceptorView.setOnClickListener(this)
        ViewUtils.hide(touchInterceptorView)

        videoView.player.addListener(EventType.PLAY, this)
        videoView.player.addListener(EventType.PAUSE, this)
        videoView.player.addListener(EventType.BUFFER, this)
        videoView.player.addListener(EventType.ERROR, this)

        // Skips StartPlaying when the handler already plays this id, so recreating the screen does
        // not restart the stream.
        if (mediaModelIdentifier != null) {
            val currentMedia =
                dispatcher.peekMediaState().currentPlayingMedia()
            if (currentMedia?.id() != mediaModelIdentifier) {
                dispatcher.postEvent(
                    Event.StartPlaying(
                        mediaModelIdentifier!!,
                        null
                    )
                )
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        disposables2.clear()
        playerControls.removeControlChangeListener(this)
        handler.removeCallbacks(hideControlsRunnable)
        super.onDestroy()
    }

    /**
     * An error without an exception is only logged and hides the spinner; one with an exception is
     * forwarded, hides the video, sets hadError and opens the unavailable dialog.
     */
    override fun onError(evt: ErrorEvent) {
        Logger.log(localClassName, evt.toString())
        ViewUtils.hide(loadSpinner)
        if (evt.exception == null) {
            return
        }
        dispatcher.postEvent(
            Event.PlayerError(
                evt.exception!!
            )
        )
        ViewUtils.hide(videoView)
        hadError = true
        // The dialog's tag is TAG_ERROR_UNAVAILABLE, which onDialogButton matches in order to
        // finish.
        PickerDialog.Builder()
            .setMessage(getString(R.string.video_not_available))
            .setButton(getString(R.string.error_back_to_livestream))
            .setTimeout(60).show(supportFragmentManager, TAG_ERROR_UNAVAILABLE)
    }

    /**
     * Turns the player's built-in controls off before the default menu handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        videoView.player.setControls(false)
        return super.onOptionsItemSelected(item)
    }

    override fun onPause(evt: PauseEvent) {
        dispatcher.postEvent(
            Event.PlaybackStateChanged(
                PlaybackState.Paused, null, true
            )
        )
    }

    override fun onPlay(evt: PlayEvent) {
        ViewUtils.hide(loadSpinner)
        dispatcher.postEvent(
            Event.PlaybackStateChanged(
                PlaybackState.Started,
                null,
                true
            )
        )
    }

    /**
     * Restores the same keys that onCreate reads, and also restores hadError, which onCreate does
     * not read.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mediaModelIdentifier = savedInstanceState.getParcelable(pendingMediaKey)
        hadError = savedInstanceState.getBoolean(hadErrorKey)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        // Subscriptions are made before the attach below, so UI updates from the state the attach
        // causes are not missed.
        observeCastingState()
        observeLoadingState()
        observePlaybackState()

        // Force landscape
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // After an error the player is not reattached and the video stays hidden.
        if (!hadError) {
            dispatcher.postEvent(
                Event.LocalPlayerAttached(
                    localPlayer
                )
            )
            localPlayer.resume()
        } else {
            ViewUtils.hide(videoView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both keys here match the reads in onCreate and onRestoreInstanceState.
        outState.putParcelable(pendingMediaKey, mediaModelIdentifier)
        outState.putBoolean(hadErrorKey, hadError)
        super.onSaveInstanceState(outState)
    }

    /**
     * Pauses the player and resets the button before detaching; isFinishing tells the handler
     * whether the screen is closing or only stopping.
     */
    override fun onStop() {
        super.onStop()
        playerControls.showPlayButton()
        localPlayer.pause()
        dispatcher.postEvent(
            Event.LocalPlayerDetached(
                isFinishing, localPlayer
            )
        )
        disposables2.clear()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplies the immersive flags each time the window regains focus.
            this.window.decorView.systemUiVisibility = systemUiFlags
        }
    }

    /**
     * Adapter that lets the media handler drive the JW Player view. Only broadcast media is
     * loaded; seeking, captions and ad closing do nothing.
     */
    private inner class LocalPlayer : MediaPlayer {
        override fun load(
            mediaModel: MediaModel,
            startOffset: Long,
            autoplay: Boolean
        ) {
            // Any other media type is ignored; startOffset and autoplay are not read, and a loaded
            // stream always starts playing.
            if (mediaModel !is BroadcastMediaModel) {
                return
            }
            videoView.player.stop()
            // Append the ad parameters to the stream URL, else use the plain URL
            val csab = mediaModel.liveTv().videoRendition.lsai?.csab
            val params = mediaModel.adParamsString()
            // With a csab value the URL is csab followed by the ad parameter string; if lsai or
            // csab is null, url is null and the plain HLS URL is used.
            var url = csab?.plus(params)
            if (url == null) {
                url = mediaModel.liveTv().videoRendition.hlsUrl
            }
            val item = PlaylistItem.Builder().file(url)
                .mediaId(mediaModel.liveTv().videoRendition.brightcoveId).build()
            // The JW control bar is hidden because LivestreamControls supplies its own buttons.
            val uiConfig = UiConfig.Builder().hide(UiGroup.CONTROLBAR).build()
            val playerConfig = PlayerConfig.Builder().playlist(
                arrayListOf<PlaylistItem>(item)
            ).uiConfig(uiConfig).build()
            videoView.player.setup(playerConfig)
            videoView.player.controls = false
            scheduleControlsHide()
            videoView.player.play()
        }

        fun loadUrl(url: String): Unit = throw UnsupportedOperationException()
        override fun seekTo(startOffset: Long, autoplay: Boolean) = Unit
        override fun pause() {
            videoView.player.pause()
        }

        fun canSeek(): Boolean = false
        fun onAttached() {
        }

        /**
         * True only in PLAYING, so buffering and paused both report false.
         */
        override fun isPlaying(): Boolean = videoView.player.state == PlayerState.PLAYING

        override fun selectCaption(captionId: String?) = Unit

        override fun closeAdOnPause() = Unit

        override fun resume() {
            videoView.player.play()
        }

        override fun stop() {
            videoView.player.stop()
        }

        override fun toString(): String {
            return "JWPlayer"
        }
    }

    private fun scheduleControlsHide() {
        // Does not cancel an earlier post, so callers that need a fresh three-second window call
        // removeCallbacks first, as onControlAction does.
        handler.postDelayed(hideControlsRunnable, hideControlsDelay)
    }

    private fun observeCastingState() {
        disposables2.add(
            dispatcher.stateStream
                .distinctUntilChanged { it.isCasting }
                .subscribe {
                    val casting = it.isCasting()
                    if (casting) {
                        ViewUtils.hide(videoView)

                        // The device name is shown only when it is non-null; otherwise the casting
                        // text keeps its previous content.
                        it.castingDeviceName()?.let { name ->
                            playerControls.showCastingTo(
                                name
                            )
                        }
                    } else {
                        ViewUtils.show(videoView)
                        playerControls.hideCastingText()
                    }
                    // Built-in player controls are switched off again after each casting change.
                    videoView.player.controls = false
                }
        )
    }

    private fun observePlaybackState() {
        disposables2.add(
            dispatcher.stateStream
                .filter {
                    it.playbackState() == PlaybackState.Started || it.playbackState() == PlaybackState.Paused
                }
                .subscribe {
                    if (it.playbackState() == PlaybackState.Started) {
                        playerControls.showPauseButton()
                    } else {
                        playerControls.showPlayButton()
                    }
                }
        )
    }

    private fun observeLoadingState() {
        disposables2.add(
            dispatcher.stateStream
                .distinctUntilChanged { it.isLoading }
                .subscribe {
                    ViewUtils.setVisible(loadSpinner, it.isLoading)
                }
        )
    }
}
