/*
 * Connects the app's MediaPlayer interface to a Google Cast receiver. Playback commands go to the
 * current session's RemoteMediaClient, and JSON messages travel both ways on one custom namespace.
 * The constructor registers a session listener. When a session starts or resumes, that listener
 * publishes a connection event and then subscribes to remote status callbacks and to incoming
 * custom messages, turning each into an Event on the events subject. load records the requested
 * media id in pendingLoad, so status updates are held back until the receiver reports that media
 * or a loaded message clears it. seekPosition and lastVideoId are shared by the listener
 * callbacks, the commands and the payload builders.
 */
package nz.co.valralor.vod.media.cast;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import errors.PlayerException;

import logging.Logger;

import media.MediaPlayer;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import nz.co.valralor.vod.MediaApp;

import nz.co.minonia.common.model.AdvertisingId;
import nz.co.minonia.common.model.Broadcast;
import nz.co.minonia.common.model.BroadcastMediaModel;
import nz.co.minonia.common.model.BroadcastMediaModelId;
import nz.co.minonia.common.model.EpisodeVideoModel;
import nz.co.minonia.common.model.EpisodeVideoModelId;
import nz.co.minonia.common.model.MediaModel;
import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.event.CastStatus;
import nz.co.minonia.common.model.event.Event;
import nz.co.minonia.common.model.state.AdBreak;
import nz.co.minonia.common.model.state.BCAdPod;
import nz.co.minonia.common.model.state.Caption;
import nz.co.minonia.common.model.state.CurrentPlayingAd;
import nz.co.minonia.common.model.state.MediaState;
import nz.co.minonia.common.model.state.PlaybackState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.TimeFormatter;

/**
 * Holds no RemoteMediaClient of its own: every command looks up the current cast session when it
 * is called, so commands always act on whichever session is active at that moment.
 */
public class CastPlayer implements MediaPlayer {

    /**
     * Tag passed to Logger by most log calls in this class.
     */
    private static final String logTag = CastPlayer.class.getSimpleName();

    /**
     * Assigned once by registerSessionListener during construction and never replaced; every
     * command and message sender reads the session manager through it.
     */
    private CastContext castContext;
    /**
     * A PublishSubject replays nothing, so a subscriber only sees events published after it
     * subscribes; the instance initializer also subscribes here for logging.
     */
    public final Subject<Event> events = PublishSubject.create();
    private final Gson gson;
    /**
     * Last known content position in milliseconds; written by seekTo and by content progress
     * messages, reset to 0 when a session ends, and used as the ad break start time when the
     * receiver reports position 0.
     */
    private long seekPosition = 0;
    /**
     * Id of the last media sent to the receiver: the episode video id for episodes, the HLS URL
     * for live streams; the payload builders compare against it case-insensitively before
     * overwriting it.
     */
    private String lastVideoId = "";
    private boolean seekPending = false;

    /**
     * Id of the media most recently passed to load; while non-null, refreshStatus publishes only
     * status whose current media id equals it. It is cleared by a loaded message, a failed session
     * start or a session ending.
     */
    private MediaModelIdentifier pendingLoad;

    /**
     * Sends {"eventType":"select-caption","id":captionId} on the custom namespace; with no
     * connected session, or if building the JSON fails, nothing is sent and the caller is not
     * told.
     */
    @Override public void selectCaption(String captionId) {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            JSONObject message = new JSONObject();

            try {
                message.put("eventType", "select-caption");
                message.put("id", captionId);
            } catch (JSONException e) {
                return;
            }

            castSession.sendMessage("urn:x-cast:nz.co.valralor.TV3Now", message.toString());
        }
    }

    {
        // Runs before the constructor body; distinctUntilChanged compares by equals, so a run of
        // equal consecutive events is logged only once, while subscribers of events still receive
        // every one.
        events.hide()
                .distinctUntilChanged()
                .subscribe(CastPlayer::logEvent);
    }

    /**
     * The Gson instance turns raw receiver JSON into CastMessage values, which processMessage then
     * dispatches; the listener is registered at once, so sessions already starting are picked up.
     */
    public CastPlayer(Application application) {
        // gson with custom deserializer for received messages from cast
        gson = new GsonBuilder().registerTypeAdapter(CastMessage.class, new CastMessageDeserializer()).create();
        registerSessionListener(application);
    }

    /**
     * Always false here, so callers can tell this remote player from a local one.
     */
    public boolean isLocalPlayer() {
        return false;
    }

    /**
     * Maps the Cast player state to the app's PlaybackState: a missing MediaStatus and any
     * unmatched state (such as idle) give Idle, buffering carries progress 0, and unknown is
     * treated as Preparing.
     */
    private static PlaybackState toPlaybackState(RemoteMediaClient remoteMediaClient){
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if(mediaStatus == null){
            return PlaybackState.Idle.INSTANCE;
        }else{
            switch(mediaStatus.getPlayerState()){
                case MediaStatus.PLAYER_STATE_PAUSED:
                    return PlaybackState.Paused.INSTANCE;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    return new PlaybackState.Buffering(0);
                case MediaStatus.PLAYER_STATE_PLAYING:
                    return PlaybackState.Started.INSTANCE;
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    return PlaybackState.Preparing.INSTANCE;
                default:
                    return PlaybackState.Idle.INSTANCE;
            }
        }
    }

    private void publishEvent(Event event) {
        events.onNext(event);
    }

    /**
     * Only start and resume wire a session up; a failed start and a session ending reset shared
     * state, and the other callbacks only log.
     */
    private void registerSessionListener(Application application) {
        castContext = CastContext.getSharedInstance(application);
        castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<Session>() {
            @Override
            public void onSessionEnded(Session session, int i) {
                Logger.log(logTag, "called onSessionEnded");
            }

            @Override
            public void onSessionResumed(Session session, boolean b) {
                Logger.log(logTag, "called onSessionResumed");
                handleSessionStarted((CastSession) session);
            }

            @Override
            public void onSessionResumeFailed(Session session, int i) {
                Logger.log(logTag, "called onSessionResumeFailed");
            }

            @Override
            public void onSessionStarted(Session session, String s) {
                Logger.log(logTag, "called onSessionStarted");
                handleSessionStarted((CastSession) session);
            }

            @Override
            public void onSessionStarting(Session session) {
                Logger.log(logTag, "called onSessionStarting");
            }

            @Override
            public void onSessionStartFailed(Session session, int i) {
                Logger.log(logTag, "called onSessionStartFailed");
                // Clearing the pending load here keeps later status updates from being held back
                // for media that never loaded; the failure code goes into the PlayerException.
                pendingLoad = null;
                CastPlayer.this.publishEvent(new Event.PlayerError(new PlayerException(i)));
            }

            @Override
            public void onSessionEnding(Session session) {
                Logger.log(logTag, "called onSessionEnding");
                // Resets load and seek tracking before publishing the disconnect, so a later
                // session starts with no stale pending id or fallback ad position.
                pendingLoad = null;
                seekPosition = 0;
                CastPlayer.this.publishEvent(new Event.CastDisconnected(session.getSessionId()));

                // Keep the last video id while playback is still active
                if(!MediaApp.requireApp().getMediaHandler().isPlaybackActive()) {
                    lastVideoId = "";
                }
            }

            @Override
            public void onSessionResuming(Session session, String s) {
                Logger.log(logTag, "called onSessionResuming");

            }

            @Override
            public void onSessionSuspended(Session session, int i) {
                Logger.log(logTag, "called onSessionSuspended");
            }

            // Dispatches each message by kind: messages that carry data are matched with
            // instanceof, and fieldless ones by identity against the shared CastMessage constants.
            // A message that matches none, including a null result from Gson, publishes nothing,
            // while malformed JSON makes Gson throw out of this callback.
            private void processMessage(CastSession castSession, String message) {
                Logger.log(logTag, "called onReceivedMsg");
                Logger.log(logTag, "Received chromecast message: %s", message);
                CastMessage castMessage = gson.fromJson(message, CastMessage.class);
                if (castMessage instanceof CastMessage.AdPodStartedEvent) {
                    handleAdBreakStarted(castSession, (CastMessage.AdPodStartedEvent) castMessage);
                } else if (castMessage instanceof CastMessage.AdStartedEvent) {

                    String clickThroughUrl = ((CastMessage.AdStartedEvent) castMessage).clickthroughUrl;

                    // An ad start is published only when the receiver sent a click-through URL;
                    // every other field of the event is left empty.
                    if (clickThroughUrl != null)
                        CastPlayer.this.publishEvent(new Event.AdStarted(null, clickThroughUrl, "", "", "", ""));

                } else if (castMessage instanceof CastMessage.LoadedEvent) {
                    handleCuePoints((CastMessage.LoadedEvent) castMessage);
                } else if (castMessage instanceof CastMessage.DurationEvent) {

                    // The receiver sends seconds and the event carries milliseconds: a duration of
                    // 1234.5678 becomes 1234568.
                    publishEvent(new Event.DurationChanged(Math.round(((CastMessage.DurationEvent) castMessage).duration * 1000.0)));
                }
                else if(castMessage instanceof CastMessage.ContentProgressEvent){
                    CastMessage.ContentProgressEvent event = ((CastMessage.ContentProgressEvent)castMessage);
                    // Track the progress of the video.
                    long currentTimeMs = Math.round(event.currentTime * 1000.0);
                    seekPosition = currentTimeMs;
                    publishEvent(new Event.PositionChanged(seekPosition));
                }
                else if(castMessage == CastMessage.adPodEnded){
                    publishEvent(Event.AdBreakCompleted.INSTANCE);
                }
                else if(castMessage == CastMessage.contentEnd){
                    publishEvent(Event.PlaybackEnd.INSTANCE);
                }
                else if(castMessage == CastMessage.adOnPauseShowing){
                    publishEvent(Event.AdOnPauseShowing.INSTANCE);
                }
                else if(castMessage == CastMessage.adOnPauseHideSuccess){
                    publishEvent(Event.AdOnPauseHideSuccess.INSTANCE);
                }
                else if(castMessage == CastMessage.adOnPauseHideFailure){
                    publishEvent(Event.AdOnPauseHideFailure.INSTANCE);
                }
            }

            // Adapts the Cast callback signature; the device and namespace are not used, because
            // only one namespace is registered.
            private void handleMessage(CastSession castSession, CastDevice castDevice, String namespace, String message) {
                processMessage(castSession, message);
            }

            // Without a RemoteMediaClient nothing is wired up, not even the connected event.
            // Otherwise it publishes a status snapshot, asks the receiver for fresh status, and
            // registers the status and message callbacks on this session.
            private void handleSessionStarted(CastSession castSession) {
                Logger.log(logTag, "called onSessionConnected");
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    CastPlayer.this.publishEvent(new Event.CastConnected(castSession.getSessionId(), castSession.getCastDevice()
                            .getFriendlyName(), castStatusOf(remoteMediaClient)));
                    try {
                        // A failed status request is only logged; the callbacks are still
                        // registered, so status arrives with the receiver's next update.
                        castSession.requestStatus();
                    } catch (IOException e) {
                        Logger.log("CastPlayer", e, "Error requesting cast status");
                    }

                    remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                        // Builds a full snapshot on each callback. Example: while A plays, load(B)
                        // sets pendingLoad to B, so snapshots still naming A are dropped until one
                        // names B or a loaded message clears pendingLoad.
                        private void refreshStatus() {
                            Event.CastStatusUpdated castStatusUpdated = new Event.CastStatusUpdated(castStatusOf(remoteMediaClient));

                            Logger.log("CastPlayer", castStatusUpdated.toString());

                            seekPending = !seekPending && MediaApp.requireApp().getMediaHandler().peekMediaState().triggeredEvent() instanceof Event.Seek;

                            // If the pending load is null or it matches the currently playing media ID,
                            // it means that we have finished the loading of the media and it's the time
                            // to publish the event
                            if(pendingLoad == null || pendingLoad.equals(castStatusUpdated.getCastStatus().currentPlayingMediaId())) {
                                Logger.log("CastPlayer", pendingLoad == null ? "pending load was null" : pendingLoad.toString());
                                publishEvent(castStatusUpdated);
                            }
                        }

                        @Override
                        public void onStatusUpdated() {
                            Logger.log("CastPlayer", "onStatusUpdated called");

                            // Status, metadata and queue changes all go through refreshStatus, so
                            // subscribers always get a full snapshot rather than a partial change.
                            refreshStatus();
                        }

                        @Override
                        public void onMetadataUpdated() {
                            Logger.log("CastPlayer", "onMetadataUpdated called");

                            refreshStatus();
                        }

                        @Override
                        public void onQueueStatusUpdated() {
                            Logger.log("CastPlayer", "onQueueStatusUpdated called");

                            refreshStatus();
                        }
                    });

                    try {
                        // Incoming messages use the same namespace as selectCaption and
                        // closeAdOnPause; if registration fails it is only logged, and status
                        // updates still flow while custom messages are lost.
                        castSession.setMessageReceivedCallbacks("urn:x-cast:nz.co.valralor.TV3Now",
                                (castDevice, namespace, message) -> handleMessage(castSession, castDevice, namespace, message));
                    } catch (IOException e) {
                        Logger.log(CastPlayer.class.getSimpleName(), e, "Error registering message receiver");
                    }
                }
            }
        });
    }

    /**
     * Builds a status snapshot from what the remote client currently holds. When idle it reports
     * position 0, duration -1, no captions, no ad and no media id. Otherwise MediaStatus custom
     * data gives the ad, cue points and captions, and MediaInfo gives the duration and the media
     * id.
     */
    private static CastStatus castStatusOf(RemoteMediaClient remoteMediaClient) {
        PlaybackState playbackState = toPlaybackState(remoteMediaClient);
        long position = 0;
        long duration = -1;
        ImmutableList.Builder<BCAdPod> cuePoints = ImmutableList.builder();
        ImmutableList.Builder<Caption> availableCaptions = ImmutableList.builder();
        AdBreak adBreak = null;
        String selectedCaptionId = null;
        MediaModelIdentifier mediaModelIdentifier = null;

        if (playbackState != PlaybackState.Idle.INSTANCE) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                // Stream position is in milliseconds, but it can be replaced below by the locally
                // held position.
                position = mediaStatus.getStreamPosition();

                JSONObject mediaCustomData = mediaStatus.getCustomData();
                if (mediaCustomData != null) {
                    JSONObject currentPlayingAd = mediaCustomData.optJSONObject("currentPlayingAd");
                    if (currentPlayingAd != null) {
                        // The receiver's ad index starts at 0 and the stored one starts at 1:
                        // adIndex 0 becomes currentPlayingAdIndex 1. Missing numeric fields
                        // default to 0.
                        adBreak = AdBreak.builder()
                                .currentPlayingAd(new CurrentPlayingAd("", currentPlayingAd.optString("clickThroughUrl"), "", 0L, "" , ""))
                                .numAds(currentPlayingAd.optInt("numAds", 0))
                                .currentPlayingAdIndex(currentPlayingAd.optInt("adIndex", 0) + 1)
                                .duration(currentPlayingAd.optInt("duration", 0))
                                .adBreakIndex(currentPlayingAd.optInt("adPodIndex", 0))
                                .build();
                    }

                    JSONArray cuePointsList = mediaCustomData.optJSONArray("cuePoints");

                    if (cuePointsList != null) {
                        // Each cue point is a single number, used for all three times of the pod;
                        // optLong gives 0 for an entry that is not a number.
                        for (int i = 0, cuePointCount = cuePointsList.length(); i < cuePointCount; ++i)
                            cuePoints.add(BCAdPod.create(cuePointsList.optLong(i), cuePointsList.optLong(i), cuePointsList.optLong(i), 0, 1, false));
                    }

                    JSONArray captionsList = mediaCustomData.optJSONArray("availableCaptions");

                    if (captionsList != null) {
                        for (int i = 0, captionCount = captionsList.length(); i < captionCount; ++i) {
                            JSONObject availableCaption = captionsList.optJSONObject(i);
                            Caption caption = Caption.create(
                                    availableCaption.optString("id"),
                                    availableCaption.optString("label"));
                            availableCaptions.add(caption);
                        }
                    }

                    // optString yields an empty string, not null, when the key is missing, so the
                    // id is null only when there is no custom data at all.
                    selectedCaptionId = mediaCustomData.optString("selectedCaptionId");
                }
            }

            // The media id comes back from the custom data that load sent. A showId key gives an
            // episode id, which also needs videoId; the broadcast id key gives a broadcast id;
            // with neither, the id stays null. A null MediaInfo gives duration 0 rather than -1.
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                duration = mediaInfo.getStreamDuration();
                JSONObject mediaCustomData = mediaInfo.getCustomData();
                if (mediaCustomData != null) {
                    try {
                        if (mediaCustomData.has("showId")) {
                            mediaModelIdentifier = EpisodeVideoModelId.create(mediaCustomData.getString("showId"), mediaCustomData.getString("videoId"));
                        } else if (mediaCustomData.has("brightcoveId")) {
                            mediaModelIdentifier = BroadcastMediaModelId.create(mediaCustomData.getString("brightcoveId"));
                        }
                    } catch (JSONException e) {
                        // A missing videoId beside showId surfaces as an unchecked exception
                        // thrown from whichever callback asked for the status.
                        throw new RuntimeException(e);
                    }
                } else {
                    Uri contentUri = Uri.parse(mediaInfo.getContentId());
                    if (contentUri != null) {
                        // Without custom data, the content id is read as an episode URI, the same
                        // form load builds with toUri for episodes.
                        mediaModelIdentifier = EpisodeVideoModelId.parse(contentUri);
                    }
                }
            } else {
                duration = 0;
            }
        }

        // While the local media state was triggered by a Seek or is paused, its relative position
        // is reported instead of the receiver's stream position.
        MediaState mediaState = MediaApp.requireApp().getMediaHandler().peekMediaState();
        return CastStatus.builder()
                .availableCaptions(availableCaptions.build())
                .selectedCaptionId(selectedCaptionId)
                .positionMs(mediaState.triggeredEvent() instanceof Event.Seek || mediaState.playbackState() == PlaybackState.Paused.INSTANCE ? mediaState.relativePositionMs() : position)
                .durationMs(duration)
                .playbackState(playbackState)
                .currentPlayingMediaId(mediaModelIdentifier)
                .currentPlayingAdBreak(adBreak)
                .build();
    }

    /**
     * Does nothing beyond logging when there is no session or no remote client, and pendingLoad is
     * then left unchanged. Any model that is not an EpisodeVideoModel must be a
     * BroadcastMediaModel, or the cast fails.
     */
    @Override
    public void load(MediaModel mediaModel, long startTime, boolean handedOver) {

        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

            if (remoteMediaClient != null) {

                // This var contains the ID of the media that is being loaded at the moment
                // It will remain unchanged until the event of its type will be received.
                // This event will contain the loaded media ID: at this point we can publish
                // an event which will cause the MediaControllerFragment to load the correct info
                // about the playing video.
                pendingLoad = mediaModel.id();

                // Playback starts by itself at startTime, in milliseconds.
                MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(startTime).build();

                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                String url;
                int type;
                long duration;
                JSONObject castData;

                if (mediaModel instanceof EpisodeVideoModel) {
                    EpisodeVideoModel episode = (EpisodeVideoModel) mediaModel;

                    // Title of the video
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, episode.episode().getName());
                    mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, episode.episode().getShowTitle());
                    mediaMetadata.putString(MediaMetadata.KEY_SERIES_TITLE, episode.episode().getShowTitle());

                    // Video URL
                    url = ((EpisodeVideoModel) mediaModel).id().toUri().toString();

                    // Image of the video
                    Uri posterImageUrl = mediaModel.posterImage();
                    if (posterImageUrl != null) {
                        WebImage image =
                                new WebImage(Uri.parse(TimeFormatter.INSTANCE.fillSizePlaceholders(posterImageUrl.toString(), 256, 256)));
                        mediaMetadata.addImage(image);
                    }

                    // Content duration
                    duration = episode.episode().getDurationMills();
                    // Episodes are sent as buffered streams with their known length; live
                    // broadcasts below are sent as live with duration 0.
                    type = MediaInfo.STREAM_TYPE_BUFFERED;

                    castData = buildEpisodeCastPayload(episode, startTime, handedOver);
                } else {
                    BroadcastMediaModel broadcastModel = (BroadcastMediaModel) mediaModel;
                    // There may be no current or upcoming program, in which case the subtitle is
                    // left out.
                    Broadcast program = broadcastModel.liveTv().findLiveOrNearestFutureProgram();

                    // Video URL
                    url = mediaModel.mediaId();

                    // Image of the video
                    Uri posterImageUrl = Uri.parse(broadcastModel.liveTv().getLogo());
                    if (posterImageUrl != null) {
                        WebImage image = new WebImage(posterImageUrl);
                        mediaMetadata.addImage(image);
                    }

                    // Video title
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, broadcastModel.name());
                    if (program != null)
                        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, program.getTitle());

                    // Stream duration
                    type = MediaInfo.STREAM_TYPE_LIVE;
                    duration = 0;
                    castData = buildBroadcastCastPayload(broadcastModel);
                }

                // Fields shared by both media types are added after the type-specific payload; a
                // failure here is only logged, and the load still goes ahead with what was built.
                try {
                    castData.put("bundleId", "com.example.android");
                    castData.put("profile", MediaApp.requireApp().getSessionState().getUserInfo());
                    castData.put("rsid", "YOUR_REPORT_SUITE_ID");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log(logTag, "Error when inserting the user's profile info.");
                }

                // Finally load the video
                remoteMediaClient.load(new MediaInfo.Builder(url)
                                .setStreamType(type)
                                .setContentType("application/xml")
                                .setMetadata(mediaMetadata)
                                .setStreamDuration(duration)
                                .setCustomData(castData)
                                .build(),
                        mediaLoadOptions);
                return;
            }
        }
        Logger.log(CastPlayer.class.getSimpleName(), "No current cast session");
    }

    /**
     * Records the target as seekPosition before seeking, so an ad break reported at position 0
     * right after uses it; pos is in milliseconds.
     */
    @Override
    public void seekTo(long pos, boolean shouldSeekThisRequest) {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                seekPosition = pos;
                remoteMediaClient.seek(pos);
                Logger.log(logTag, "Tracking event: 'seek' with properties: " + pos);
            }
        }
    }

    /**
     * Like resume and stop, this is a no-op without a session or remote client; the resulting
     * state change arrives later through the status callbacks, not as a return value.
     */
    @Override
    public void pause() {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.pause();
            }
        }
    }

    /**
     * False when the session, the client or the status is missing; only the PLAYING state counts,
     * so buffering or paused media gives false.
     */
    @Override
    public boolean isPlaying() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        MediaStatus status = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;
        return status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    @Override
    public void resume() {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.play();
            }
        }
    }

    @Override
    public void stop() {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.stop();
            }
        }
    }

    /**
     * Asks the receiver to hide the pause ad; the result comes back as a hide success or hide
     * failure message, which processMessage publishes.
     */
    @Override public void closeAdOnPause() {
        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession != null) {
            JSONObject message = new JSONObject();

            try {
                message.put("eventType", "ad-on-pause-hide");
            } catch (JSONException e) {
                return;
            }

            castSession.sendMessage("urn:x-cast:nz.co.valralor.TV3Now", message.toString());
        }

    }

    /**
     * Builds the receiver payload for an episode. Both handover flags are computed before
     * lastVideoId is overwritten, so their order matters: with lastVideoId "abc" and video id
     * "ABC", the case-insensitive match makes alreadyStartedOnSession and
     * handedOverFromLocalPlayer true. skipAds follows handedOver directly.
     */
    private JSONObject buildEpisodeCastPayload(EpisodeVideoModel model, long initialPosition, boolean handedOver) {
        JSONObject castModel = new JSONObject();

        try {
            castModel.put("videoPlayType", MediaApp.requireApp().getMediaHandler().peekMediaState().upNextOrRecommended() == MediaState.NextUpEnum.UP_NEXT ? "autoplay" : "manual");
            castModel.put("showId", model.episode().getShowId());
            castModel.put("videoId", model.episode().getVideoId());
            castModel.put("startTime", initialPosition);
            castModel.put("distinctId", MediaApp.requireApp().getSessionState().getUserToken());
            castModel.put("deviceId", app.ui2.ContextUtilsKt.getDeviceId(MediaApp.requireApp(), true, false));
            castModel.put("skipAds", handedOver);
            castModel.put("episode-title", model.episode().getName());
            castModel.put("handedOverFromLocalPlayer", handedOver || lastVideoId.equalsIgnoreCase(model.episode().getVideoId()));
            // Segments are joined with "," with no prefix, postfix or limit.
            castModel.put("segments", kotlin.collections.CollectionsKt.joinToString(model.segments(), ",", "", "", -1, "", null));
            castModel.put("alreadyStartedOnSession", lastVideoId.equalsIgnoreCase(model.episode().getVideoId()));
            lastVideoId = model.episode().getVideoId();
        } catch (JSONException e) {
            Logger.log(CastPlayer.class.getSimpleName(), e, "Error creating JSON for casting.");
            // On failure the payload is returned as far as it was built, with no ad id info, and
            // lastVideoId is left unchanged unless the failure came after it was set.
            return castModel;
        }

        // The ad id has its own try, catching any exception, so a failure there keeps the main
        // fields; isLat is sent as the string "1" or "0".
        try {
            AdvertisingId id = model.advertisingId();

            if (id != null) {
                JSONObject adIdInfo = new JSONObject();

                adIdInfo.put("id", id.adId());
                adIdInfo.put("isLat", id.isLat() ? "1" : "0");

                castModel.put("adIdInfo", adIdInfo);
            }
        } catch (Exception e) {
            Logger.log(CastPlayer.class.getSimpleName(), e, "Error creating adInfo for casting.");
        }

        return castModel;
    }

    /**
     * Builds the receiver payload for a live broadcast, using the HLS URL as the id for
     * lastVideoId. Here handover means the local media state is not loading, and the ad id comes
     * from the media model loader, not the model. One try covers everything, so a failure drops
     * all fields after it.
     */
    private JSONObject buildBroadcastCastPayload(BroadcastMediaModel model) {
        JSONObject castModel = new JSONObject();

        MediaApp application = MediaApp.requireApp();

        try {
            Broadcast program = model.liveTv().findLiveOrNearestFutureProgram();

            castModel.put("videoUrl", model.liveTv().getVideoRendition().getHlsUrl());
            castModel.put("brightcoveId", ((BroadcastMediaModelId) model.id()).brightcoveVideoId());
            castModel.put("distinctId", application.getSessionState().getUserToken());
            castModel.put("streamChannel", model.liveTv().getDisplayName());
            castModel.put("streamSlugName", model.liveTv().getTile());
            castModel.put("streamTitle", program != null ? program.getTitle() : "");
            //this way we know if it was handed over from the local player or not
            castModel.put("handedOverFromLocalPlayer", !application.getMediaHandler().peekMediaState().isLoading());
            castModel.put("alreadyStartedOnSession", lastVideoId.equalsIgnoreCase(model.liveTv().getVideoRendition().getHlsUrl()));
            lastVideoId = model.liveTv().getVideoRendition().getHlsUrl();
            castModel.put("deviceId", app.ui2.ContextUtilsKt.getDeviceId(application, true, false));
            castModel.put("segments", kotlin.collections.CollectionsKt.joinToString(application.getAnalytics().getSegments(), ",", "", "", -1, "", null));

            AdvertisingId id = application.getMediaModelLoader().advertisingId;
            if (id != null) {
                JSONObject adIdInfo = new JSONObject();

                adIdInfo.put("id", id.adId());
                adIdInfo.put("isLat", id.isLat() ? "1" : "0");

                castModel.put("adIdInfo", adIdInfo);
            }
        } catch (JSONException e) {
            Logger.log(CastPlayer.class.getSimpleName(), e, "Error creating JSON for casting.");
        }

        return castModel;
    }

    /**
     * Converts the pod's relative start from seconds to milliseconds, for example 30 to 30000.
     * Without a client or media status the start time is 0. When the stream position is 0 the
     * start time becomes seekPosition instead, for example 45000 after a seek to 45 seconds.
     */
    private void handleAdBreakStarted(CastSession castSession, CastMessage.AdPodStartedEvent adPodStartedEvent) {

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

        // Fall back to the last seek position when the receiver reports a stream position of 0
        long adBreakStartTime = adPodStartedEvent.relativeStartTime * 1000L;
        if(remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {

            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();

            if (mediaStatus.getStreamPosition() != 0)
                adBreakStartTime = adBreakStartTime;
            else
                adBreakStartTime = seekPosition;
        }
        else adBreakStartTime = 0;

        Event.AdBreakStarted adBreakStarted = new Event.AdBreakStarted(adBreakStartTime, adPodStartedEvent.totalAds, false, adPodStartedEvent.duration);
        publishEvent(adBreakStarted);
    }

    private void handleCuePoints(CastMessage.LoadedEvent event) {
        // A null cue point list becomes empty; Lists.transform returns a lazy view that converts
        // on each access, not a copy.
        List<BCAdPod> cuePoints = Lists.transform(MoreObjects.firstNonNull(event.cuePoints, Collections.emptyList()), CastPlayer::toCuePoint);

        // A loaded message ends the wait for the pending media, so later status updates are
        // published whatever media they name.
        pendingLoad = null;

        publishEvent(new Event.CuePointLoaded(cuePoints));
    }

    /**
     * Cue points arrive in float seconds and are rounded to int milliseconds for all three times:
     * 12.5 becomes 12500.
     */
    private static BCAdPod toCuePoint(float f) {
        return BCAdPod.create(Math.round(f * 1000), Math.round(f * 1000), Math.round(f * 1000), 0, 0, false);
    }

    /**
     * Logs every event that passes the distinct filter set up in the instance initializer.
     */
    private static void logEvent(Event event) {
        Logger.log(CastPlayer.class.getSimpleName(), "Received event: %s", event);
    }
}
