/*
 * Resolves playable media for an id through RxJava Singles. getMedia first fetches ad parameters,
 * then loadMedia branches on the id type. For episode ids it combines the show and episode lookup,
 * a video fetched from the Brightcove catalog with a five-second timeout on the main thread, the
 * advertising id option and the first segment list into an EpisodeBundle. applyVmaps then rewrites
 * each source's vmap property and builds an EpisodeVideoModel. Broadcast ids instead zip the live
 * TV list, segments and advertising id and pick the matching channel; exceptions thrown in these
 * steps reach subscribers as Single errors.
 */
package app.account;

import androidx.core.util.Pair;

import vmap.VmapUrls;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.HttpRequestConfig;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics2;
import app.media.MediaRepository;
import app.rx.mainthread.MainThreadScheduler;
import app.session.SessionState;

import logging.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import ads.logging.AdRequestBuilder;
import ads.logging.Option;
import ads.logging.SsaiAdErrorReporter;
import ads.logging.SsaiAdRequestError;

import errors.GeoBlockedException;

import nz.co.valralor.vod.MediaApp;
import nz.co.minonia.common.model.AdParams;
import nz.co.minonia.common.model.AdvertisingId;
import nz.co.minonia.common.model.AppParams;
import nz.co.minonia.common.model.BroadcastMediaModel;
import nz.co.minonia.common.model.BroadcastMediaModelId;
import nz.co.minonia.common.model.Episode;
import nz.co.minonia.common.model.EpisodeLoadingExtras;
import nz.co.minonia.common.model.EpisodeVideoModel;
import nz.co.minonia.common.model.EpisodeVideoModelId;
import nz.co.minonia.common.model.LiveTv;
import nz.co.minonia.common.model.MediaLoadingExtras;
import nz.co.minonia.common.model.MediaModel;
import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.RecommendedVideo;
import nz.co.minonia.common.model.Show;
import nz.co.minonia.common.model.VideoRenditions;

@Deprecated
public class MediaModelLoader implements MediaRepository {

    private final ShowBroker showBroker;
    /**
     * Account id and policy key build a fresh Brightcove Catalog for each video lookup in
     * findVideo.
     */
    private final String accountId;
    private final String policyKey;
    /**
     * Source of segment key values; each load takes only its first emission via firstOrError, so a
     * source that completes without emitting fails the load with NoSuchElementException.
     */
    private final Analytics2 segmentSource;
    /**
     * Obtained from requireApp when the loader is constructed, then used for session state and
     * config lookups.
     */
    private final MediaApp app = MediaApp.requireApp();
    /**
     * Within this class written only by buildBroadcastMedia, each time a broadcast load emits;
     * episode loads leave it unchanged.
     */
    public AdvertisingId advertisingId;

    public MediaModelLoader(String accountId,
                            String policyKey,
                            ShowBroker showBroker,
                            Analytics2 segmentSource) {
        this.accountId = accountId;
        this.policyKey = policyKey;
        this.showBroker = showBroker;
        this.segmentSource = segmentSource;
    }

    /**
     * Zip combiner for the branch where extras carry the Brightcove id. pair is the untyped (Show,
     * Episode) result of showBroker.getShowAndEpisode, and the advertising id is unwrapped from
     * the Option by a cast, so values of other types fail with ClassCastException.
     */
    private static EpisodeBundle combineEpisodeBundle(Pair pair, Video video, Option adId, List<String> keyValues) {
        return new EpisodeBundle(
                (Show) pair.first,
                (Episode) pair.second,
                video,
                (AdvertisingId) adId.getValue(),
                keyValues
        );
    }

    /**
     * Combiner for the branch that loads the episode first. pair is ((Show, Episode), Option) as
     * built by the Pair::create zip in loadMedia, so the show comes from the nested pair and the
     * advertising id from the outer second element; the episode is passed separately.
     */
    private static EpisodeBundle combineEpisodeBundleWithAd(Pair pair, Episode episode, Video video, List<String> keyValues) {
        return new EpisodeBundle(
                (Show) ((Pair) pair.first).first,
                episode,
                video,
                (AdvertisingId) ((Option) pair.second).getValue(),
                keyValues
        );
    }

    /**
     * Runs only after the episode is known, because its external media id is the Brightcove video
     * id to fetch, with adParams.adConfigId as the ad config. A null episode or ad config id makes
     * checkNotNull throw inside the flatMap, which RxJava delivers as an error of the load. The
     * video and the first segment list are fetched in parallel.
     */
    private SingleSource<EpisodeBundle> attachAdConfig(AdParams adParams, Pair<Pair<Show, Episode>, Option> pair) {
        final Episode episode = pair.first.second;
        return
                Single.zip(
                        findVideoWithTimeout(Preconditions.checkNotNull(episode).getExternalMediaId(), Preconditions.checkNotNull(adParams.adConfigId)),
                        segmentSource.observeSegments().firstOrError(),
                        (video, keyValues2) -> combineEpisodeBundleWithAd(pair, episode, video, keyValues2)
                );
    }

    private EpisodeVideoModel applyVmaps(String accountId, AdParams adParams, EpisodeBundle episodeBundle) {
        final Episode episode = episodeBundle.episode;

        // The episode is rejected only when it is flagged and the session's app params also report
        // geo-block; with no session state or app params it proceeds. The exception is thrown
        // inside map, so subscribers receive it as an error.
        if (episode.getGeoblock()) {
            final SessionState sessionState = MediaApp.requireApp().getSessionState();
            if (sessionState != null) {
                final AppParams appParams = sessionState.getAppParams();
                if (appParams != null && appParams.getGeoBlock()) {
                    throw new GeoBlockedException();
                }
            }
        }

        final Show show = episodeBundle.show;
        final Video video = episodeBundle.video;
        final AdvertisingId adId = episodeBundle.adId;

        // Rewrites vmap properties in place on every source of every delivery type, so the Video
        // inside the returned model carries the new ad URLs.
        for (Map.Entry<DeliveryType, SourceCollection> entry : video.getSourceCollections().entrySet()) {
            for (Source source : entry.getValue().getSources()) {
                final String vmap = source.getStringProperty("vmap");
                // Plain http vmap URLs are removed from the source and skipped, so no ad query is
                // built and no error is reported for them.
                if (vmap != null && vmap.startsWith("http://")) {
                    source.getProperties().remove("vmap");
                    continue;
                }
                // A rebuilt ad query is used only when VmapUrls accepts the value and an
                // advertising id is present. Otherwise the else branch reports the source as
                // having no vmap URL, which also covers a valid URL with a null adId.
                if (VmapUrls.isVmapUrl(vmap) && adId != null) {
                    // Lowercase hex MD5 of the raw user token, or an empty string when the session
                    // has no token.
                    final String userTokenHash = this.app.getSessionState().getUserToken() != null ? Hashing.md5().hashString(this.app.getSessionState().getUserToken(), Charsets.UTF_8).toString() : "";
                    final String newVmap = AdRequestBuilder.INSTANCE.buildVodAdQuery(userTokenHash, episode, show, accountId, episodeBundle.keyValues, adParams, vmap, adId);
                    source.getProperties().put("vmap", newVmap);
                    // If the builder returns the input unchanged, the ad params added nothing. The
                    // source keeps that same vmap but is still reported as an ad request error.
                    if (vmap.equals(newVmap)) {
                        SsaiAdErrorReporter.INSTANCE.logRequestError(new SsaiAdRequestError(show.getId(), episode.getVideoId(), "vmap not added", "incorrect adParams"));
                    }
                    Logger.log(MediaModelLoader.class.getSimpleName(), "Replaced vmap uri from %s to %s", vmap, newVmap);
                } else {
                    SsaiAdErrorReporter.INSTANCE.logRequestError(new SsaiAdRequestError(show.getId(), episode.getVideoId(), "vmap not added", "no vmap url provided"));
                }
            }
        }

        return EpisodeVideoModel.create(show, episode, video, episodeBundle.keyValues, adId);
    }

    /**
     * Picks the first live channel whose rendition's Brightcove id equals the id's
     * brightcoveVideoId and that has an HLS URL, and builds a broadcast model from that playlist
     * with a live ad URI. It stores the advertising id in the shared field before searching. If
     * nothing matches, including an empty list, it records the id and extras to Crashlytics and
     * throws NoSuchElementException, which the zip in loadMedia passes on as an error.
     */
    private BroadcastMediaModel buildBroadcastMedia(MediaModelIdentifier id, String apiAccountId, AdParams adParams, MediaLoadingExtras extras, List<LiveTv> liveTv, List<String> keyValues, Option advertisingIdOption) {
        this.advertisingId = (AdvertisingId) advertisingIdOption.getValue();
        for (LiveTv tv : liveTv) {
            final VideoRenditions videoRenditions = tv.getVideoRendition();
            final String hlsPlaylist = videoRenditions.getHlsUrl();
            if (((BroadcastMediaModelId) id).brightcoveVideoId().equals(videoRenditions.getBrightcoveId()) && hlsPlaylist != null) {
                // Unlike the episode hash, this one hashes the token joined to the API account id
                // with a dash and uppercases the hex. For token "abc" and account "42" the hashed
                // input is "abc-42"; with no token it is an empty string.
                final String userTokenHash = this.app.getSessionState().getUserToken() != null ? Hashing.md5().hashString(this.app.getSessionState().getUserToken() + "-" + apiAccountId, Charsets.UTF_8).toString().toUpperCase() : "";
                final String adUri = AdRequestBuilder.INSTANCE.buildLiveTvAdQuery(
                        adParams, userTokenHash,
                        tv.getDisplayName(),
                        apiAccountId,
                        keyValues,
                        (AdvertisingId) advertisingIdOption.getValue(),
                        "com.example.android",
                        tv);

                return BroadcastMediaModel.create(Video.createVideo(hlsPlaylist), null, tv, adUri);
            }
        }

        final NoSuchElementException error = new NoSuchElementException("Unable to find media");
        FirebaseCrashlytics.getInstance().log("Could not find the following media");
        FirebaseCrashlytics.getInstance().setCustomKey(MediaModelIdentifier.class.getSimpleName(), ((BroadcastMediaModelId) id).brightcoveVideoId());
        FirebaseCrashlytics.getInstance().setCustomKey("Extras", extras != null ? extras.toString() : "");
        FirebaseCrashlytics.getInstance().recordException(error);
        throw error;
    }

    /**
     * Chooses a loading path by the concrete id type. Ad params come from getMedia, and the
     * advertising id Single and API account id are read once per call for either branch. Any other
     * id type yields an IllegalArgumentException Single rather than a thrown exception.
     */
    private SingleSource loadMedia(MediaModelIdentifier id, MediaLoadingExtras extras, AdParams adParams) {
        final Single<Option<AdvertisingId>> advertisingIdObservable = MediaApp.requireApp().getAdvertisingIdObservable();
        final String apiAccountId = this.app.getAppConfigRepository().getSourceId();

        if (id instanceof EpisodeVideoModelId) {
            final Single<EpisodeBundle> episodeBundleObservable;

            // With EpisodeLoadingExtras the Brightcove id and ad config id are already known, so
            // the video fetch runs in parallel with the episode lookup instead of waiting for it.
            if (extras instanceof EpisodeLoadingExtras) {
                // find the episode using show broker
                // and load the video using brightcove EDGE API
                episodeBundleObservable =
                        Single.zip(
                                showBroker.getShowAndEpisode(((EpisodeVideoModelId) id).showId(), ((EpisodeVideoModelId) id).videoId()),
                                findVideoWithTimeout(
                                        ((EpisodeLoadingExtras) extras).getBrightcoveId(),
                                        ((EpisodeLoadingExtras) extras).getAdConfigId()
                                ),
                                advertisingIdObservable,
                                segmentSource.observeSegments().firstOrError(),
                                (pair, video, adId, keyValues) -> combineEpisodeBundle(pair, video, adId, keyValues)
                        );
            } else {
                // find the episode using show broker
                // otherwise load the video from the episode
                episodeBundleObservable = Single
                        .zip(
                                showBroker.getShowAndEpisode(((EpisodeVideoModelId) id).showId(), ((EpisodeVideoModelId) id).videoId()),
                                advertisingIdObservable,
                                (Pair::create)
                        )
                        .flatMap(pair -> this.attachAdConfig(adParams, (Pair) pair));
            }

            // Both episode paths meet here; applyVmaps runs on whichever thread emits the bundle,
            // and its exceptions become errors of the returned Single.
            return episodeBundleObservable
                    .map((EpisodeBundle episodeBundle) -> this.applyVmaps(apiAccountId, adParams, episodeBundle));
        } else if (id instanceof BroadcastMediaModelId) {

            // All three sources are subscribed together, and the combiner runs once after each has
            // emitted one value; an error from any of them fails the load.
            return Single.zip(
                    showBroker.getLiveTv(),
                    segmentSource.observeSegments().firstOrError(),
                    advertisingIdObservable,
                    (liveTv, keyValues, advertisingIdOption) -> buildBroadcastMedia(id, apiAccountId, adParams, extras, liveTv, keyValues, advertisingIdOption)
            );
        }
        return Single.error(new IllegalArgumentException("Unknown id type: " + id));
    }

    /**
     * Cleanup for one catalog request: turns off and disables its own event emitter. It is
     * registered through setCancellable, which RxJava runs after success, after error and on
     * disposal, including disposal by the timeout.
     */
    private static void releaseEmitter(EventEmitterImpl emitter) {
        emitter.off();
        emitter.disable();
    }

    private void findVideo(String brightcoveId, String adConfigId, SingleEmitter<Video> emitter) {
        // A new emitter per request lets each lookup be released on its own without touching
        // others.
        final EventEmitterImpl catalogEmitter = new EventEmitterImpl();

        // The ad config id travels as the ad_config_id query parameter of the catalog request.
        new Catalog.Builder(catalogEmitter, this.accountId).setPolicy(this.policyKey).build().findVideoByID(brightcoveId, new HttpRequestConfig.Builder().addQueryParameter("ad_config_id", adConfigId).build(), new VideoListener() {

            @Override
            public void onError(String error) {
                final RuntimeException brokerException;
                // Only error text containing this access-policy message maps to
                // GeoBlockedException; any other text becomes a BrokerException.
                if (error.contains("Access to this resource is forbidden by access policy.")) {
                    brokerException = new GeoBlockedException();
                } else {
                    brokerException = new BrokerException(error);
                }
                emitter.onError(brokerException);
            }

            @Override
            public void onVideo(Video video) {
                emitter.onSuccess(video);
            }
        });

        // Registered after the request starts. If the listener already fired synchronously, the
        // emitter is already disposed and RxJava disposes this cancellable at once, so the catalog
        // emitter is still released.
        emitter.setCancellable(() -> releaseEmitter(catalogEmitter));
    }

    private Single<Video> findVideoWithTimeout(String brightcoveId, String adConfigId) {
        // The subscription, and so the catalog call, runs on the main thread. If no video or error
        // arrives within 5 seconds, the Single fails with TimeoutException and the request is
        // disposed, which triggers releaseEmitter.
        return Single.<Video>create((emitter) -> findVideo(brightcoveId, adConfigId, emitter)).subscribeOn(MainThreadScheduler.mainThread()).timeout(5, TimeUnit.SECONDS, MainThreadScheduler.mainThread());
    }

    @Override
    public Single<MediaModel> getMedia(MediaModelIdentifier id, MediaLoadingExtras extras) {
        // Called with null on every request, before ad params are fetched, so it runs even when
        // the load later fails.
        SsaiAdErrorReporter.INSTANCE.recordApiError(null);
        // Every load waits for the ad params Single; if it fails, no media lookup starts.
        return app.getAppConfigRepository().getAdParams().flatMap((adParams) -> loadMedia(id, extras, adParams));
    }

    @Override
    public Single<RecommendedVideo> getRecommendedVideo(MediaModelIdentifier id) {
        // Only episode ids have recommendations; broadcast and other ids get an
        // IllegalArgumentException Single.
        if (id instanceof EpisodeVideoModelId) {
            return showBroker.getRecommendedVideo(((EpisodeVideoModelId) id).videoId());
        } else {
            return Single.error(new IllegalArgumentException("Unknown id type: " + id));
        }
    }

    /**
     * Final-field holder carrying the combined lookups from the zip combiners to applyVmaps.
     */
    private static class EpisodeBundle {
        public final Show show;
        public final Episode episode;
        public final Video video;
        public final AdvertisingId adId;
        public final List<String> keyValues;

        private EpisodeBundle(Show show, Episode episode, Video video, AdvertisingId adId, List<String> keyValues) {
            this.show = show;
            this.episode = episode;
            this.video = video;
            this.adId = adId;
            this.keyValues = keyValues;
        }
    }
}
