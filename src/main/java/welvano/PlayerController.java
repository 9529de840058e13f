/*
 * Builds, owns and tears down one ExoPlayer-backed media player at a time for a JW player view,
 * and reports each stage to a PlayerControllerListener. createPlayer chooses a stream type, data
 * source and DRM session manager for a URL, prepares a SimpleExoPlayer, wraps it in an
 * ExoMediaPlayer with a PlayerEventRelay, and then subscribes itself to that relay's state and cue
 * events. destroy must release that player before createPlayer will build another one. Subtitle
 * work is posted to the main handler, and control-bar visibility shifts the subtitles vertically.
 * A change in audio capabilities rebuilds the player at the same URL and position, and a static
 * cookie manager and DRM flag are shared by all instances.
 */
package welvano;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import app.bridge.PlayerStateTracker;

import events.AdEventBus;
import eventbus.LayoutModel;

import eventtypes.AdEventType;
import eventtypes.ControlsEventType;

import listeners.CueListener;
import listeners.MediaPlayerListener;
import listeners.PlayerStateListener;

import com.valralor.android.R;

import subtitles.CaptionMediaSources;

import tracks.TrackProvider;

public class PlayerController implements AudioCapabilitiesReceiver.Listener,
        AdvertisingEvents.OnAdPlayListener,
        VideoPlayerEvents.OnControlBarVisibilityListener,
        CueListener, PlayerStateListener, MediaPlayerController {
    /**
     * Its config supplies both the playlist that findDrmCallback searches and the cross-protocol
     * redirect flag used when building data sources.
     */
    final PlayerStateTracker playlistHolder;
    PlayerControllerListener viewCallbacks;
    /**
     * While true, createPlayer returns activePlayer as it is, which may be null, and builds
     * nothing.
     */
    boolean isReleased;
    private final JWPlayerView playerView;
    private LayoutModel eventBus;
    private final Context context;
    private final Handler mainHandler;
    private final TrackProvider trackProvider;
    private final AudioCapabilitiesReceiver audioCapsReceiver;
    /**
     * Assigned later by a task posted to the main handler, so it is still null straight after the
     * constructor returns.
     */
    private PlayerLifecycleHelper lifecycleHelper;
    /**
     * Lets setAudioReceiverEnabled call register or unregister only on a real change, so repeated
     * calls with the same value do nothing.
     */
    private boolean receiverRegistered;
    /**
     * Non-null means a player is live; in that state createPlayer throws until destroy clears this
     * field.
     */
    private MediaPlayer activePlayer;
    private ExoPlayerSettings playerSettings;
    /**
     * A copy-on-write set, so listeners can be added or removed while createPlayer iterates it,
     * and adding the same listener twice keeps one entry.
     */
    private Set<MediaPlayerListener> listeners = new CopyOnWriteArraySet<MediaPlayerListener>();
    private boolean controlBarVisible;
    /**
     * Read from resources in the constructor; onControlBarVisibilityChanged combines it with
     * subtitleBottomPadding to work out the subtitle shift.
     */
    private int controlBarMarginTop;
    private int subtitleBottomPadding;
    private SubtitleView subtitleView;
    /**
     * currentUrl, requestHeaders and captions are saved by createPlayer so that
     * onAudioCapabilitiesChanged can rebuild the player from the same inputs.
     */
    private String currentUrl;
    private Map<String, String> requestHeaders;
    private List<Caption> captions;
    /**
     * Kept across players, so createPlayer attaches it to each new player and setAnalyticsListener
     * can swap it on the live one.
     */
    private AnalyticsListener analyticsListener;

    /**
     * A single manager for the whole process, installed as the default CookieHandler by each
     * constructor, with the ACCEPT_ORIGINAL_SERVER policy.
     */
    private final static CookieManager cookieManager = new CookieManager();
    static {
       cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * Static, so it is shared by every controller; onDrmKeys sets it, destroy clears it, and
     * onCloseRequested reads it.
     */
    private static boolean drmKeysLoaded = false;

    /**
     * Returns null if building throws anything, so creating media sources continues and the
     * factories are given a null DRM session manager.
     */
    private static DrmSessionManager createDrmSessionManager(MediaDrmCallback drmCallback) {
        DrmSessionManager drmSessionManager = null;
        try {
            DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder();
            drmSessionManager = builder.build(drmCallback);
        } catch (Throwable t) {
            // We don't have Drm support.
        }
        return drmSessionManager;
    }

    /**
     * Walks the playlist and matches either an item's main file or any of its sources against the
     * URL, ignoring case, and the first match wins. The result wraps that item's DRM callback so
     * that key responses also reach onDrmKeys. It returns null when there is no playlist or no
     * match.
     */
    private MediaDrmCallback findDrmCallback(String mediaSource) {
        List<PlaylistItem> playlistItems = this.playlistHolder.config.getPlaylist();
        if (playlistItems != null) {
            for (PlaylistItem item : playlistItems) {
                if (item.getFile() != null && item.getFile().equalsIgnoreCase(mediaSource)) {
                    return new DrmCallbackWrapper(item.getMediaDrmCallback(),
                            (uuid, responseData) -> onDrmKeys(uuid, responseData));
                }
                for (MediaSource source : item.getSources()) {
                    if (mediaSource.equalsIgnoreCase(source.getFile())) {
                        return new DrmCallbackWrapper(item.getMediaDrmCallback(),
                                (uuid, responseData) -> onDrmKeys(uuid, responseData));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Registers the audio capabilities receiver and the ad-play listener at once, and defers
     * creating the lifecycle helper to the main handler.
     */
    public PlayerController(Context context, androidx.lifecycle.Lifecycle lifecycleOwner, final JWPlayerView playerView, Handler mainHandler, PlayerStateTracker playlistHolder,
                            final ExoPlayerSettings playerSettings, AdEventBus adEventBus, LayoutModel eventBus, PlayerControllerListener viewCallbacks, TrackProvider trackProvider) {
        this.context = context;
        this.playerView = playerView;
        this.mainHandler = mainHandler;
        this.playlistHolder = playlistHolder;
        this.playerSettings = playerSettings;
        this.eventBus = eventBus;
        this.viewCallbacks = viewCallbacks;
        this.trackProvider = trackProvider;
        this.audioCapsReceiver = new AudioCapabilitiesReceiver(context, this);
        this.setAudioReceiverEnabled(true);

        // Installs the shared manager unless it is already the default, so any other default
        // handler is replaced.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        adEventBus.addListener(AdEventType.AD_PLAY, this);

        mainHandler.post(() -> PlayerController.this.initLifecycleHelper(lifecycleOwner));
        this.controlBarMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.controlbar_margin_top);
        this.subtitleBottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.subtitle_bottom_padding);
    }

    private void initLifecycleHelper(androidx.lifecycle.Lifecycle lifecycleOwner) {
        this.lifecycleHelper = new PlayerLifecycleHelper(lifecycleOwner, this);
    }

    /**
     * The relay calls this when the first frame is rendered; the controller ignores it.
     */
    @Override
    public void onPlayerPrepared() {

    }

    @Override
    public void onPlayerError(Exception exception) {

    }

    /**
     * Ignores the UUID and the key bytes and only records that a key response has arrived.
     */
    private static void onDrmKeys(UUID uuid, byte[] keys) {
        drmKeysLoaded = true;
    }

    /**
     * Passing null clears the shown cues. The call does nothing until the posted setupSubtitleView
     * has run.
     */
    private void showCues(List cues) {
        if (subtitleView != null) {
            subtitleView.setCues(cues);
        }
    }

    /**
     * Creates a full-size, centred subtitle view with bottom padding and adds it to the player
     * view's subtitle container. It touches views, so createPlayer posts it to the main handler
     * instead of calling it directly.
     */
    private void setupSubtitleView() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.subtitleView = new SubtitleView(context);
        this.subtitleView.setLayoutParams(params);
        this.subtitleView.setPadding(0, 0, 0, this.subtitleBottomPadding);
        FrameLayout subtitleLayout = playerView.findViewById(R.id.subtitle_container);
        subtitleLayout.addView(this.subtitleView);
    }

    /**
     * The request is forwarded only while no DRM key response has been recorded since the last
     * destroy.
     */
    @Override
    public void onCloseRequested() {
        if (!drmKeysLoaded) {
            this.viewCallbacks.onCloseRequested();
        }
    }

    /**
     * Every path either returns early or builds exactly one player. If the controller is released
     * it returns the current player, and if a player already exists it throws. Otherwise it builds
     * the source and player, sets activePlayer, calls the view callbacks in the order onPreparing,
     * onPlayerCreated, onPlayerReset, onPlayerReady, and finally notifies the media player
     * listeners.
     */
    @Override
    public final MediaPlayer createPlayer(
            String url, boolean playWhenReady, long startPositionMs, boolean notifyListeners,
            int type, Map<String, String> requestHeaders, final float playbackRate, List<Caption> captions, boolean isPreloadingEnabled) {
        if (this.isReleased) {
            return this.activePlayer;
        }
        if (this.activePlayer != null) {
            throw new IllegalStateException("There is still an active player for this MediaPlayerController!");
        } else {
            this.currentUrl = url;
            this.requestHeaders = requestHeaders;
            this.captions = captions;
            // Fires before any building starts, so the view learns that preparation has begun even
            // if a later step throws.
            this.viewCallbacks.onPreparing(isPreloadingEnabled);
            if (this.subtitleView == null) {
                mainHandler.post(() -> PlayerController.this.setupSubtitleView() );
            }
            // findDrmCallback may return null, and the result is passed to each media source
            // factory below.
            DrmSessionManager drmSessionManager = createDrmSessionManager(findDrmCallback(url));
            boolean allowCrossProtocolRedirects = this.playlistHolder.config.getAllowCrossProtocolRedirects();
            // Only the chunk and progressive data source factory measures bandwidth; the
            // SmoothStreaming and DASH manifest factories below are given null instead.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);
            PlaybackEventListener eventListener = new PlaybackEventListener(trackSelector, trackProvider);
            Uri uri = Uri.parse(url);
            boolean isChunklessPreparationEnabled = playerSettings.isChunkLessPreparationEnabled();
            com.google.android.exoplayer2.source.MediaSource mediaSource;
            // Stream types: -1 = infer from the URI, 0 = SmoothStreaming, 1 = DASH, 2 = HLS, 3 = progressive.
            if (type == -1) {
                // inferContentType reads the URI's file extension. For example, a path ending in
                // .mpd becomes TYPE_DASH and then type 1, one ending in .m3u8 becomes type 2, and
                // an unknown extension becomes type 3.
                switch (Util.inferContentType(uri)) {
                    case C.TYPE_DASH:
                        type = 1;
                        break;
                    case C.TYPE_SS:
                        type = 0;
                        break;
                    case C.TYPE_HLS:
                        type = 2;
                        break;
                    case C.TYPE_OTHER:
                    default:
                        type = 3;
                        break;
                }
            }

            DataSource.Factory dataSourceFactory;
            if (uri.toString().startsWith("asset:///")) {
                dataSourceFactory = new DataSourceHelper.AssetDataSourceFactory(this.context);
            } else {
                dataSourceFactory = DataSourceHelper.buildDataSourceFactory(this.context, requestHeaders, bandwidthMeter, allowCrossProtocolRedirects);
            }

            MediaSourceFactory mediaSourceFactory;
            // SmoothStreaming and DASH use a chunk factory plus a separate manifest factory. HLS
            // carries the chunkless-preparation setting, and progressive enables constant-bitrate
            // seeking. A caller-supplied type outside -1 to 3 reaches the default branch and
            // throws.
            switch (type) {
                case 0:
                    mediaSourceFactory = new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), DataSourceHelper.buildDataSourceFactory(this.context, requestHeaders, null, allowCrossProtocolRedirects)).setDrmSessionManager(drmSessionManager);
                    break;
                case 1:
                    mediaSourceFactory = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), DataSourceHelper.buildDataSourceFactory(this.context, requestHeaders, null, allowCrossProtocolRedirects)).setDrmSessionManager(drmSessionManager);
                    break;
                case 2:
                    mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).setAllowChunklessPreparation(isChunklessPreparationEnabled);
                    break;
                case 3:
                    mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true));
                    break;
                default:
                    throw new IllegalStateException("Unsupported type: " + type);
            }
            mediaSource = mediaSourceFactory.createMediaSource(uri);
            // Load events from the source are delivered on the main handler to the same
            // PlaybackEventListener that the relay also registers on the player.
            mediaSource.addEventListener(mainHandler, eventListener);
            // Side-loaded captions are merged in here; if merge returns null, the plain source is
            // prepared instead.
            com.google.android.exoplayer2.source.MediaSource mediaSource2 = CaptionMediaSources.merge(this.context, mediaSource, this.captions);
            LoadControl loadControl = playerSettings.getLoadControl();
            // The single trackSelector is shared by the player, the PlaybackEventListener and the
            // ExoMediaPlayer.
            SimpleExoPlayer exoPlayer = (new SimpleExoPlayer.Builder(context))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            exoPlayer.prepare( (mediaSource2 != null) ? mediaSource2 : mediaSource);
            // The relay registers itself and eventListener on exoPlayer inside its own
            // constructor.
            PlayerEventRelay eventRelay = new PlayerEventRelay(exoPlayer, eventListener);
            ExoMediaPlayer mediaPlayer = new ExoMediaPlayer(exoPlayer, eventRelay, trackSelector);
            // Assigned before the view callbacks run, so getMediaPlayer already returns the new
            // player from inside onPlayerCreated.
            this.activePlayer = mediaPlayer;
            this.viewCallbacks.onPlayerCreated(mediaPlayer);
            this.viewCallbacks.onPlayerReset();
            this.activePlayer.setPlaybackRate(playbackRate);
            this.activePlayer.setPlayWhenReady(playWhenReady);
            // Player state and cue events come back through the relay to onPlayerStateChanged and
            // onCues below.
            this.activePlayer.getEventSource().addPlayerStateListener(this);
            this.activePlayer.getEventSource().addCueListener(this);
            if (this.analyticsListener != null) {
                this.activePlayer.getEventSource().addAnalyticsListener(this.analyticsListener);
            }

            // A start position of zero or below seeks to the player's default position rather than
            // to a time.
            if (startPositionMs > 0L) {
                this.activePlayer.seekTo(startPositionMs);
            } else {
                this.activePlayer.seekToDefaultPosition();
            }
            this.viewCallbacks.onPlayerReady();
            this.activePlayer.initialize();
            // Added for each new player and removed again in destroy.
            this.eventBus.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, this);

            // Clears any cues left over from the previous player, once the subtitle view exists.
            mainHandler.post(() -> showCues(null) );

            // When notifyListeners is false, no listener is told; onAudioCapabilitiesChanged
            // passes true.
            for (MediaPlayerListener listener : listeners) {
                if (notifyListeners) {
                    listener.onMediaPlayerCreated(activePlayer);
                }
            }
            return activePlayer;
        }
    }

    /**
     * Calling it twice with the same value has no effect, because receiverRegistered tracks the
     * current registration.
     */
    final void setAudioReceiverEnabled(boolean enabled) {
        if (enabled && !this.receiverRegistered) {
            this.audioCapsReceiver.register();
            this.receiverRegistered = true;
        } else if (!enabled && this.receiverRegistered) {
            this.audioCapsReceiver.unregister();
            this.receiverRegistered = false;
        }
    }

    public void onAdPlay(AdPlayEvent adPlayEvent) {

    }

    /**
     * Captures playWhenReady and position before destroy(false) releases the player, then rebuilds
     * from the saved URL, headers and captions. The stream type is inferred again from the URI,
     * the playback rate goes back to 1.0, and preloading is off.
     */
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (this.activePlayer == null) {
            return;
        }
        boolean playWhenReady = this.activePlayer.getPlayWhenReady();
        long currentPosition = this.activePlayer.getCurrentPosition();
        String url = this.currentUrl;
        this.destroy(false);
        this.createPlayer(url, playWhenReady, currentPosition, true, -1, this.requestHeaders, 1.0f, this.captions, false);
    }


    /**
     * When the bar is shown, subtitles move by padding minus margin. For example, a margin of 40
     * and a padding of 20 give -40 + 20 = -20, which shifts them 20 px up. When the bar is hidden
     * they return to 0.
     */
    public void onControlBarVisibilityChanged(ControlBarVisibilityEvent event) {
        this.controlBarVisible = event.isVisible();
        final float translationY =  (this.controlBarVisible) ? -this.controlBarMarginTop + this.subtitleBottomPadding : 0;
        if (subtitleView != null) {
            subtitleView.setTranslationY(translationY);
        }
    }

    @Override
    public final void onPlaybackStarted() {
        this.viewCallbacks.onPlaybackStarted();
    }

    /**
     * Always posts to the main handler; cues are shown only if a player exists and has captions
     * enabled, and in every other case the view is cleared.
     */
    @Override
    public final void onCues(List<Cue> list) {

        if (this.activePlayer != null && this.activePlayer.areCaptionsEnabled()) {
            mainHandler.post(()-> showCues(list) );
        } else {
            mainHandler.post(() ->  showCues(null) );
        }
    }

    @Override
    public final void addMediaPlayerListener(MediaPlayerListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final String getCurrentUrl() {
        return this.currentUrl;
    }

    @Override
    public final MediaPlayer getMediaPlayer() {
        return this.activePlayer;
    }

    /**
     * Resets the shared DRM flag and the URL, and releases any player, reporting null through
     * onPlayerCreated. The listener removal and onDestroyed run even when no player exists.
     */
    @Override
    public final void destroy(boolean resetPlaylist) {
        drmKeysLoaded = false;
        this.currentUrl = null;
        if (this.activePlayer != null) {
            this.activePlayer.release();
            this.activePlayer = null;
            this.viewCallbacks.onPlayerCreated(null);
        }

        this.eventBus.removeListener(ControlsEventType.CONTROLBAR_VISIBILITY, this);
        this.viewCallbacks.onDestroyed(resetPlaylist);
    }

    @Override
    public final void removeMediaPlayerListener(MediaPlayerListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public final void onPlaybackEnded() {
        this.viewCallbacks.onPlaybackEnded();
    }

    /**
     * On a live player it detaches the old listener before attaching the new one; passing null
     * detaches only. The stored value is then used by the next createPlayer.
     */
    @Override
    public final void setAnalyticsListener(AnalyticsListener listener) {
        if (this.activePlayer != null) {
            if (this.analyticsListener != null) {
                this.activePlayer.getEventSource().removeAnalyticsListener(this.analyticsListener);
            }
            if (listener != null) {
                this.activePlayer.getEventSource().addAnalyticsListener(listener);
            }
        }
        this.analyticsListener =  listener;
    }

    /**
     * Only the case where playWhenReady is true and playbackState is 3 is forwarded, as the value
     * 4; every other state change is dropped.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && playbackState == 3) {
            this.viewCallbacks.onPlayerStateChanged(4);
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.viewCallbacks.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * Callbacks from controller to view layer; createPlayer fires them in the order onPreparing,
     * onPlayerCreated, onPlayerReset, onPlayerReady.
     */
    public interface PlayerControllerListener {
        void onPreparing(boolean preload);

        void onPlayerCreated(MediaPlayer mediaPlayer);

        void onDestroyed(boolean fullDestroy);

        void onPlayerStateChanged(int state);

        void onVideoSizeChanged(int width, int height, int rotation, float pixelWidthHeightRatio);

        void onPlayerReset();

        void onPlaybackStarted();

        void onPlayerReady();

        void onCloseRequested();

        void onPlaybackEnded();
    }
}
