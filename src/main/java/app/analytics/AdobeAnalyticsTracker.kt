/*
 * Sends app analytics to the Adobe Mobile SDK: screen views go out as states through trackState,
 * user actions go out through trackAction, and video and live playback go through one MediaTracker
 * session. Most calls start from the shared fields that addCommonParams supplies and then add
 * event-specific keys with TrackingParams.put or addIfNotEmpty. The playback methods share the
 * mediaTracker field, so their order matters: a start method creates the tracker, the play, pause,
 * progress and ad calls act on it, and a stop method closes the session and clears it. The
 * signed-in identity is re-synced on each activity start, sign-in and sign-out, based on how the
 * user id changed since the last sync. Audience segments live in the companion and are shared by
 * every instance; initialize must run first to register the extensions and start the debounced
 * refresh pipeline that caches segments in shared preferences.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import androidx.collection.ArrayMap
import androidx.preference.PreferenceManager
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Assurance
import com.adobe.marketing.mobile.Audience
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaTracker
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.adobe.marketing.mobile.VisitorID
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import ads.logging.DebugLog
import ads.logging.tagOf
import di.AppInjector
import errors.GeoBlockedException
import errors.PlaybackFailedException
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.state.CurrentPlayingAd
import nz.co.minonia.common.model.state.UpNextRequest
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

/**
 * The two flag lambdas are invoked on each relevant call, so toggling them takes effect at
 * runtime. enableStaticTracking gates only site search and the sign-out event. enableVideoTracking
 * gates only the two session-start methods; later playback calls do nothing while no tracker
 * exists.
 */
class AdobeAnalyticsTracker(
    private val platform: String,
    private val appVersion: String,
    private val userInfoProvider: AppInjector,
    private val enableStaticTracking: () -> Boolean,
    private val enableVideoTracking: () -> Boolean
) : AnalyticsTracker() {

    /**
     * Each site search emits here, and the init block turns bursts of searches into a single
     * event.
     */
    private val siteSearchSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Filled asynchronously by the Identity callback in init. Events built before that callback
     * arrives carry no adobeECID.
     */
    private var ecid: String? = null
    /**
     * Set through setAdvertiserId and read by addCommonParams, which adds advertiserDeviceID only
     * while this is non-null.
     */
    private var advertiserId: String? = null
    /**
     * Holds the one active media session. It is non-null only between a start method and the
     * matching stop method.
     */
    private var mediaTracker: MediaTracker? = null

    init {
        // The callback assigns ecid whenever the SDK answers. Nothing waits for it, so early
        // events go out without the id.
        Identity.getExperienceCloudId { ecid = it }
        // Debouncing for one second on the main thread means several searches in quick succession
        // produce a single SiteSearch action, sent one second after the last search.
        siteSearchSubject.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                trackEvent("SiteSearch")
            }
    }

    /**
     * Holds the id from the previous sync. It starts as null, which is different from an empty
     * string, so the first sync can be told apart from a later logged-out state.
     */
    private var lastSyncedId = AtomicReference<String?>(null)

    private fun syncIdentifier(id: String) {
        // getAndSet records the new id and returns the old one in one step. The branches below
        // then compare the two values.
        val previousId = lastSyncedId.getAndSet(id)
        // On the first call with no user, the visitor is reported as UNKNOWN. If the previous id
        // was already empty, no branch matches and nothing is sent.
        if (previousId == null && id.isEmpty()) {
            DebugLog.d(logTag) {
                "syncIdentifier: unknown"
            }
            Identity.syncIdentifier(
                "gigya_id",
                "",
                VisitorID.AuthenticationState.UNKNOWN
            )
        } else if ((previousId == null || previousId.isEmpty()) && id.isNotEmpty()) {
            DebugLog.d(logTag) {
                "syncIdentifier: id = $id, authed"
            }
            Identity.syncIdentifier("gigya_id", id, VisitorID.AuthenticationState.AUTHENTICATED)
            refreshSegments()
        } else if (previousId != null && previousId.isNotEmpty() && id.isNotEmpty() && previousId != id) {
            DebugLog.d(logTag) {
                "syncIdentifier: id = $id, authed changed from $previousId"
            }
            Identity.syncIdentifier("gigya_id", id, VisitorID.AuthenticationState.AUTHENTICATED)
            refreshSegments()
        } else if (previousId != null && previousId.isNotEmpty() && id.isEmpty()) {
            DebugLog.d(logTag) {
                "syncIdentifier: id = $previousId, logout"
            }
            Identity.syncIdentifier("gigya_id", previousId, VisitorID.AuthenticationState.LOGGED_OUT)
        }
    }

    /**
     * Unlike trackEvent, this method adds no "event<Name>" key. It overwrites serverCallType in
     * the caller's map, and the caller therefore has to pass a mutable map.
     */
    private fun sendTrackingEvent(event: String, params: MutableMap<String, String>, serverCallType: String) {
        params["serverCallType"] = serverCallType
        DebugLog.d(logTag) {
            "Tracking event: '$event' with properties: $params"
        }
        MobileCore.trackAction(
            event,
            params
        )
    }

    /**
     * Builds a link-click action whose default name, through trackEvent, produces the key
     * eventModuleLinkClick=1. When optionalParamName is given, linkTitle is also stored under that
     * extra key.
     */
    private fun trackModuleLinkClick(
        eventName: String? = null,
        locURL: String,
        moduleName: String,
        optionalParamName: String? = null,
        targetURL: String? = null,
        linkPosition: Int? = null,
        linkTitle: String? = null,
        linkText: String? = null,
        channel: String? = null
    ) {

        // Read the nesting from the inside out: common params, then the optional key, moduleName,
        // linkPosition as "vpos|N", the link and URL fields, the channel, and finally
        // serverCallType=click. Keys whose values are null or empty are skipped.
        trackEvent(eventName ?: "ModuleLinkClick", TrackingParams.put(
            addIfNotEmpty(addIfNotEmpty(TrackingParams.put(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(TrackingParams.put(
                addOptionalParam(
                    addCommonParams(
                        TrackingParams.create()
                    ), optionalParamName, linkTitle
                ), "moduleName", moduleName), "linkPosition", "vpos|$linkPosition"), "linkText", linkText), "linkTitle", linkTitle), "locURL", locURL), "targetURL", targetURL), "a.media.channel", channel), "serverCallType", "click"))

    }

    override fun onSiteSearch() {
        // When static tracking is off, searches are not queued, so the debounced SiteSearch event
        // never fires.
        if (!enableStaticTracking.invoke()) {
            return
        }
        siteSearchSubject.onNext(Unit)
    }

    /**
     * The default argument is evaluated again on every call, so each event gets a fresh map of
     * common params.
     */
    private fun trackEvent(event: String, params: ArrayMap<String, String> = addCommonParams(
        TrackingParams.create()
    )) {
        // Adds a counter key built from the event name; for example, "SignIn" adds eventSignIn=1.
        val trackingParams = TrackingParams.toMap(TrackingParams.put(params, "event$event", "1"))
        DebugLog.d(logTag) { "Tracking event: '$event' with properties: $trackingParams" }
        MobileCore.trackAction(event, trackingParams)
    }

    /**
     * Reports a screen as a state. By default it uses the page-view params, which add
     * eventPageConsumption and serverCallType=pageview to the common fields.
     */
    private fun trackScreen(
        screen: String,
        pageTitle: String? = null,
        pageName: String? = null,
        contentSiteSection: String? = null,
        params: ArrayMap<String, String> = createPageViewParams()
    ) {
        // pageTitle, pageName and contentSiteSection fall back to the screen name only when their
        // argument is null; an empty string is dropped instead. For example, trackScreen("home")
        // sets all four keys to "home".
        val screenParams = TrackingParams.toMap(
            addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(
                params,
                "pageTitle",
                pageTitle ?: screen
            ), "pageName", pageName ?: screen), "contentPageType", screen), "contentSiteSection", contentSiteSection ?: screen)
        )
        DebugLog.d(logTag) { "Screen event: '$screen' with properties: $screenParams" }
        MobileCore.trackState(screen, screenParams)
        // The flag is set by trackEditProfileScreen after its own screen is sent. The refresh
        // therefore runs on the next screen, after the user has left edit-profile.
        if (pendingSegmentRefresh) {
            refreshSegments()
            pendingSegmentRefresh = false
        }
    }


    override fun trackBeltItemSelected(
        beltName: String?,
        itemIndex: Int,
        itemTitle: String?,
        itemKeyword: String?,
        itemDeeplink: String?
    ) {
        // The event name is built from the belt name; for example, belt "trending" sends
        // "trending-belt-item-selected".
        val eventName = "$beltName-belt-item-selected"

        // A null item title is sent as linkText "portrait". The keyword fills both linkTitle and
        // a.media.show. locURL and pageName are fixed to "home".
        val trackingParams = addIfNotEmpty(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        addIfNotEmpty(
                            addIfNotEmpty(
                                addIfNotEmpty(
                                    addIfNotEmpty(
                                        TrackingParams.put(
                                            addCommonParams(TrackingParams.create()),
                                            "eventModuleLinkClick",
                                            "1"
                                        ),
                                        "moduleName",
                                        "belt|$beltName"
                                    ),
                                    "linkPosition",
                                    "vpos|$itemIndex"
                                ),
                                "linkText",
                                itemTitle ?: "portrait"
                            ),
                            "linkTitle",
                            itemKeyword
                        ),
                        "a.media.show",
                        itemKeyword
                    ),
                    "locURL",
                    "home"
                ),
                "targetURL",
                itemDeeplink
            ),
            "pageName",
            "home"
        ).apply {
            // This checks the argument itself, not the fallback. The two home keys are added only
            // when the caller passes "portrait" as the title, not when the title is null.
            if (itemTitle == "portrait") {
                TrackingParams.put(this, "contentPageType", "home")
                TrackingParams.put(this, "contentSiteSection", "home")
            }
        }

        // The event goes out through sendTrackingEvent with serverCallType=click.
        sendTrackingEvent(eventName, TrackingParams.toMap(trackingParams).toMutableMap(), "click")
    }

    override fun trackVideoPlaybackStarted(
        model: EpisodeVideoModel,
        isTrailer: Boolean,
        upNextRequest: UpNextRequest?
    ) {
        if (!enableVideoTracking.invoke()) {
            return
        }
        DebugLog.d(logTag) {
            "trackVideoPlaybackInitiated"
        }
        // A session that was never stopped is only logged. Its tracker is replaced below without
        // being ended.
        if (mediaTracker != null) {
            DebugLog.w(logTag) {
                "Previous media tracking is not finished"
            }
        }

        val episode: Episode? = model.episode()
        model.show()

        // The duration in milliseconds as a string, used for a.media.length and contentRunTime;
        // for example, 90000 gives "90000".
        val videoLength = (episode?.durationMills ?: 0L).toString()

        val mediaTracker = Media.createTracker()
        // The media object takes the length in seconds: 90000 ms becomes 90.0.
        val mediaObject = Media.createMediaObject(
            episode?.showTitle,
            episode?.videoId,
            episode?.durationMills!! / 1000.0,
            "vod",
            Media.MediaType.Video
        )

        // A trailer, or a start position past zero, marks the session as resumed.
        mediaObject["media.resumed"] = isTrailer || model.startPositionMs() > 0

        // Built from the inside out: common params plus episode metadata. The player name, content
        // type and serverCallType=video are fixed. videoPlayType is "autoplay" only when the
        // up-next request came from the coming-up flow.
        val mediaContextData = TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    TrackingParams.put(
                        TrackingParams.put(
                            TrackingParams.put(
                                TrackingParams.put(
                                    addIfNotEmpty(
                                        addIfNotEmpty(
                                            addIfNotEmpty(
                                                addIfNotEmpty(
                                                    TrackingParams.put(
                                                        TrackingParams.put(
                                                            TrackingParams.put(
                                                                addIfNotEmpty(
                                                                    addCommonParams(
                                                                        TrackingParams.create()
                                                                    ), "a.media.friendlyName", episode.name
                                                                ), "a.media.genre", episode.genreIDsForTracking
                                                            ), "a.media.length", videoLength
                                                        ), "contentRunTime", videoLength
                                                    ), "videoSCRID", episode.externalMediaId
                                                ), "showName", episode.showTitle
                                            ), "a.media.type", episode.getTypeAsNumericString
                                        ), "a.media.network", episode.channel
                                    ), "a.media.playerName", "Brightcove"
                                ), "a.contentType", "vod"
                            ), "serverCallType", "video"
                        ), "videoPlayType",
                        if (upNextRequest?.isFromComingUp == true) "autoplay" else "manual"
                    ), "a.media.show", episode.showTitle
                ), "a.media.episode", episode.extId
            )
        )

        // The session starts before the tracker is stored, so later play, pause and progress calls
        // act on this new session.
        mediaTracker.trackSessionStart(mediaObject, mediaContextData)
        this.mediaTracker = mediaTracker
    }

    override fun trackVideoContentStarted(model: EpisodeVideoModel, upNextRequest: UpNextRequest?) {
        DebugLog.d(logTag) {
            "trackVideoContentStarted"
        }
        // Each playback method repeats this guard: with no active session, the call is logged as
        // an error and dropped.
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        mediaTracker!!.trackPlay()
    }

    override fun trackVideoPaused(model: EpisodeVideoModel) {
        DebugLog.d(logTag) {
            "trackVideoPaused"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        mediaTracker!!.trackPause()
    }

    override fun trackVideoProgress(positionMills: Long) {
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // Integer division truncates before the conversion: 12345 ms becomes 12.0 seconds.
        mediaTracker!!.updateCurrentPlayhead((positionMills / 1000).toDouble())
    }

    override fun trackLiveStreamProgress() {
        DebugLog.d(logTag) {
            "updateLiveStreamProgress"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // Playhead for live streams is the number of seconds elapsed in the current day
        mediaTracker!!.updateCurrentPlayhead(((System.currentTimeMillis() / 1_000) % (60 * 60 * 24)).toDouble())
    }

    override fun trackVideoStop(model: EpisodeVideoModel, position: Long, upNextRequest: UpNextRequest?, isPlaybackFinished: Boolean) {
        DebugLog.d(logTag) {
            "trackVideoStop"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // Here the division is floating-point, so 12345 ms gives 12.345 and the final playhead
        // keeps its fraction.
        mediaTracker!!.updateCurrentPlayhead(position / 1000.0)
        // A finished playback reports completion; otherwise the session is ended early. In both
        // cases the tracker is then cleared.
        if(isPlaybackFinished)
            mediaTracker!!.trackComplete()
        else
            mediaTracker!!.trackSessionEnd()
        // Clearing the tracker makes later playback calls no-ops until the next start method runs.
        mediaTracker = null
    }

    override fun trackPlaybackError(message: String?, throwable: Throwable) {
        DebugLog.d(logTag) {
            "trackPlaybackError"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // Only the exception type chooses the reported text; the message argument is not sent. Any
        // other type is reported as "Unknown".
        mediaTracker!!.trackError(when (throwable) {
            is GeoBlockedException -> "Geoblock exception inside video player"
            is TimeoutException -> "Playback timeout"
            is PlaybackFailedException -> "Playback failed"
            else -> "Unknown"
        })
    }

    override fun trackAdBreakStart(
        episode: Episode,
        show: Show?,
        adNumber: Int,
        isPreRoll: Boolean,
        dashPeriodMillis: Long,
        podLength: Int,
        upNextRequest: UpNextRequest?
    ) {
        DebugLog.d(logTag) {
            "trackVideoAdPodStart"
        }
        var position: Long
        var mediaType: String
        // Only the first break of a pre-roll counts as pre-roll at position 1. Every other break
        // is mid-roll at adNumber + 1; for example, adNumber 2 gives position 3, and a pre-roll
        // with adNumber 1 gives mid-roll position 2.
        if (isPreRoll && adNumber == 0) {
            position = 1L
            mediaType = "pre-roll"
        } else {
            position = 1L + adNumber
            mediaType = "mid-roll"
        }
        // The safe call skips the event silently when no session exists, without the error log the
        // playback methods write. dashPeriodMillis is passed as the third argument to the ad-break
        // object.
        mediaTracker?.trackEvent(Media.Event.AdBreakStart, Media.createAdBreakObject(mediaType, position,
            dashPeriodMillis), emptyMap())
    }

    override fun trackAdBreakComplete(
        episode: Episode,
        show: Show?,
        adNumber: Int,
        isPreRoll: Boolean,
        podLength: Int,
        dashPeriodMillis: Long,
        upNextRequest: UpNextRequest?
    ) {
        DebugLog.d(logTag) {
            "trackVideoAdPodComplete"
        }
        mediaTracker?.trackEvent(Media.Event.AdBreakComplete, emptyMap(), emptyMap())
    }

    override fun trackAdStart(
        episode: Episode,
        show: Show?,
        curentPlayingAd: CurrentPlayingAd?,
        podIndex: Int
    ) {
        // Without ad details no AdStart is sent, but trackAdComplete still sends AdComplete.
        if (curentPlayingAd == null) {
            return
        }
        DebugLog.d(logTag) {
            "trackVideoAdStart"
        }
        // podIndex is used as the ad's position. The ad length is truncated to whole seconds, so
        // 15500 ms becomes 15. A missing ad system or creative id is sent as an empty string.
        mediaTracker?.trackEvent(Media.Event.AdStart, Media.createAdObject(curentPlayingAd.title, curentPlayingAd.id, podIndex,
            TimeUnit.MILLISECONDS.toSeconds(curentPlayingAd.linearDurationMills)),
        TrackingParams.toMap(
            TrackingParams.put(
                TrackingParams.put(
                    TrackingParams.create(),
                    "a.media.ad.site",
                    curentPlayingAd.adSystem ?: ""
                ),
                "a.media.ad.creative",
                curentPlayingAd.adCreativeId ?: ""
            )
        ))
    }

    override fun trackAdComplete(
        episode: Episode,
        show: Show?,
        curentPlayingAd: CurrentPlayingAd?,
        podIndex: Int
    ) {
        DebugLog.d(logTag) {
            "trackVideoAdComplete"
        }
        mediaTracker?.trackEvent(Media.Event.AdComplete, emptyMap(), emptyMap())
    }

    override fun trackSignIn(isFbSocialLogin: Boolean) {
        // eventSocialSignOn is "1" for a social login and "0" otherwise. The trackEvent call also
        // adds eventSignIn=1.
        trackEvent(
            "SignIn",
            TrackingParams.put(
                TrackingParams.put(
                    addSocialPlatform(
                        addCommonParams(
                            TrackingParams.create()
                        ),
                        isFbSocialLogin
                    ), "eventSocialSignOn", if (isFbSocialLogin) {
                        "1"
                    } else {
                        "0"
                    }), "userType", "avod"
            )
        )
        // The identity sync runs after the event, so the SignIn action is built before
        // syncIdentifier can mark the user as authenticated.
        syncIdentifier(userInfoProvider.userId() ?: "")
    }

    override fun trackSignOut() {
        // The logout sync runs before the static-tracking check, so identity is updated even when
        // the SignOut event is suppressed.
        syncIdentifier("")
        if (!enableStaticTracking.invoke()) {
            return
        }
        trackEvent("SignOut")
    }

    override fun trackLoginFailed(isSocial: Boolean, e: Throwable?) {
        // This event carries the page-view params, not just the common ones, plus the social
        // platform.
        trackEvent("LoginFailed", addSocialPlatform(createPageViewParams(), isSocial))
    }

    override fun trackRegistrationComplete(isFbSocialLogin: Boolean) {
        trackEvent(
            "RegistrationComplete",
            addSocialPlatform(
                addCommonParams(
                    TrackingParams.create()
                ), isFbSocialLogin
            )
        )
        // A social registration sends a second event, SocialRegistrationBrand, with the same
        // params.
        if (isFbSocialLogin) {
            trackEvent(
                "SocialRegistrationBrand",
                addSocialPlatform(
                    addCommonParams(
                        TrackingParams.create()
                    ), isFbSocialLogin
                )
            )
        }
    }

    override fun trackPushNotificationClicked(campaignCreativeId: String?) {
        // campaignCreativeID is skipped when null or empty; campaignID is always the fixed string.
        trackEvent(
            "PushNotificationClicked",
            TrackingParams.put(
                addIfNotEmpty(
                    addCommonParams(
                        TrackingParams.create()
                    ), "campaignCreativeID", campaignCreativeId
                ), "campaignID", "Firebase Notifications"
            )
        )
    }

    override fun trackHelpScreen() = trackScreen("help")

    override fun trackCategoryScreen(screenName: String, categoryTitleToDisplay: String?) {
        // With a category title, pageTitle is that title and pageName is
        // "category-selected|<title>". Without one, pageTitle is "categories" and pageName is the
        // screen name.
        val params = TrackingParams.toMap(
            addIfNotEmpty(
                TrackingParams.put(
                    TrackingParams.put(
                        TrackingParams.put(
                            TrackingParams.put(
                                addIfNotEmpty(
                                    createPageViewParams(), "pageTitle",
                                    categoryTitleToDisplay ?: "categories"
                                ),
                                "pageName",
                                if (categoryTitleToDisplay != null) {
                                    "category-selected|$categoryTitleToDisplay"
                                } else {
                                    screenName
                                }
                            ), "contentPageType", screenName
                        ), "contentSiteSection", "categories"
                    ), "contentPageType", screenName
                ), "genre", categoryTitleToDisplay
            )
        )
        // This method calls trackState directly instead of going through trackScreen, so it does
        // not run the pending segment refresh.
        DebugLog.d(logTag) { "Screen event: '$screenName' with properties: $params" }
        MobileCore.trackState(screenName, params)
    }

    override fun trackHomeScreen() = trackScreen("home")
    override fun trackLiveTvScreen() = trackScreen("live-tv")
    /**
     * Sends a ModuleLinkClick action rather than a screen state. The link title and text depend on
     * whether the next episode is from the same show.
     */
    override fun trackUpNextScreen(upNextTime: Long, isSameShow: Boolean, episodeVideoModel: EpisodeVideoModel) = trackModuleLinkClick(
        locURL = "episode-page",
        moduleName = "VOD|Up Next Screen",
        linkTitle = if (isSameShow) "coming up next" else "recommended for you",
        linkText = if (isSameShow) "Same show" else "Different show"
    )
    override fun trackSettingsScreen() = trackScreen("settings")
    override fun trackEditProfileScreen() {
        trackScreen("edit-profile")
        // Setting the flag after the screen call delays the segment refresh until the next screen
        // is tracked.
        pendingSegmentRefresh = true
    }
    override fun trackWatchlistScreen() = trackScreen("watchlist")
    override fun trackSearchScreen() = trackScreen("search")
    /**
     * Sent as a click action; showTitle fills both linkTitle and a.media.show, and showId fills
     * locURL.
     */
    override fun trackWatchlistAdd(showTitle: String?, showId: String?) = sendTrackingEvent(
        "watchlist-add",
        TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        TrackingParams.put(
                            TrackingParams.put(
                                addCommonParams(
                                    TrackingParams.create()
                                ), "eventModuleLinkClick", "1"
                            ), "moduleName", "watchlist|add"
                        ), "linkTitle", showTitle
                    ), "locURL", showId
                ), "a.media.show", showTitle
            )
        ).toMutableMap(),
        "click"
    )

    /**
     * Mirrors trackWatchlistAdd, differing only in the event name and the module name.
     */
    override fun trackWatchlistRemove(showTitle: String?, showId: String?) = sendTrackingEvent(
        "watchlist-remove",
        TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        TrackingParams.put(
                            TrackingParams.put(
                                addCommonParams(
                                    TrackingParams.create()
                                ), "eventModuleLinkClick", "1"
                            ), "moduleName", "watchlist|remove"
                        ), "linkTitle", showTitle
                    ), "locURL", showId
                ), "a.media.show", showTitle
            )
        ).toMutableMap(),
        "click"
    )

    override fun trackShowScreen(show: Show?, source: String?) {
        // pageName becomes "<screen>|<show name>"; for example, "show-landing|Drama" when no
        // source is given.
        val screen = source ?: "show-landing"
        val showName = show?.name ?: ""
        val params = TrackingParams.put(
            TrackingParams.put(
                TrackingParams.put(
                    createPageViewParams(),
                    "eventShowpv", "1"
                ), "showName", showName
            ), "a.media.show", showName
        )
        // A null show gives an empty name. That empty pageTitle is not null, so it does not fall
        // back to the screen name and is dropped by addIfNotEmpty.
        trackScreen(screen, showName, "$screen|$showName", "shows", params)
    }

    /**
     * A show picked on home is sent as an easywatch click with locURL "home".
     */
    override fun trackHomeShowSelected(showName: String, episodeId: String) =
        trackEasyWatchClick("home", showName, episodeId)

    /**
     * Fixes the page and site section to home, targets "vod-player", and records the belt position
     * as "vpos|N".
     */
    override fun trackContinueWatchingSelected(position: Int, showTitle: String?) = sendTrackingEvent("continue-watching-belt-item-selected", TrackingParams.toMap(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(TrackingParams.put(
        TrackingParams.put(
            TrackingParams.put(
                TrackingParams.put(
                    TrackingParams.put(
                        addCommonParams(
                            TrackingParams.create()
                        ), "eventModuleLinkClick", "1"
                    ), "contentPageType", "home"
                ), "contentSiteSection", "home"
            ), "pageName", "home"
        ), "moduleName", "belt|continue-watching"
    ), "linkPosition", "vpos|$position"), "linkTitle", showTitle), "locURL", "home"), "targetURL", "vod-player"), "a.media.show", showTitle)).toMutableMap(), "click")

    override fun trackErrorCaptured(channel: Int) {
        val baseParams = addCommonParams(TrackingParams.create())
        // Codes 2, 3 and 5 share one message. Any code outside 0 to 5 returns before the common
        // params are used, so no event is sent.
        val errorMessage = when (channel) {
            0 -> "Geoblock exception inside video player"
            1 -> "Content fails to load - dashboard"
            2, 3 -> "Content fails to load - show page"
            4 -> "Privacy policy fails to load"
            5 -> "Content fails to load - show page"
            else -> return
        }
        trackEvent(
            "ErrorCaptured",
            TrackingParams.put(baseParams, "errorMessage", errorMessage)
        )
    }

    override fun trackSignUpScreen(step: Int) {
        // Steps 1 to 11 map to fixed screen names. Any other step sends nothing.
        val screen = when (step) {
            1 -> "prelogin-onboarding"
            2 -> "prelogin-login-landing"
            3 -> "prelogin-registration-landing"
            4 -> "prelogin-registration-email"
            5 -> "prelogin-login-email"
            6 -> "prelogin-link-existing-account"
            7 -> "prelogin-registration-more-details"
            8 -> "prelogin-account-created"
            9 -> "prelogin-forgot-password"
            10 -> "prelogin-password-reset"
            11 -> "prelogin-login-existing"
            else -> return
        }
        trackScreen(screen)
        // The registration landing screen also counts as the start of a registration.
        if (step == 3) {
            trackEvent("RegistrationStart")
        }
    }

    override fun pauseLiveStream() {
        DebugLog.d(logTag) {
            "AdobeLiveStreamTracking paused"
        }
        DebugLog.d(logTag) {
            "trackLiveStreamPaused"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // Acts on the session opened by trackLiveStreamStart, which shares the mediaTracker field
        // with VOD playback.
        mediaTracker!!.trackPause()
    }

    override fun playLiveStream() {
        DebugLog.d(logTag) {
            "AdobeLiveStreamTracking play"
        }
        DebugLog.d(logTag) {
            "trackLiveStreamPlay"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        mediaTracker!!.trackPlay()
    }

    override fun trackLiveStreamStart(
        model: Broadcast,
        isNewStream: Boolean?
    ) {
        if (!enableVideoTracking.invoke()) {
            return
        }
        DebugLog.d(logTag) {
            "trackLiveStreamInitiated"
        }
        if (mediaTracker != null) {
            DebugLog.w(logTag) {
                "Previous media tracking is not finished"
            }
        }

        // A missing or blank show id is replaced by "00000" and sent as a.media.name.
        val channelNumber = if (model.showId.isNullOrBlank()) "00000" else model.showId

        // A new stream closes the previous session with both a completion and a session end. The
        // field is cleared either way before a fresh tracker is made.
        if (isNewStream == true) {
            if (mediaTracker == null) {
                DebugLog.e(logTag) {
                    "MediaTracker not set up for tracking"
                }
            } else {
                DebugLog.d(logTag) {
                    "AdobeLiveStreamTracking completed"
                }
                DebugLog.d(logTag) {
                    "AdobeLiveStreamTracking sessionEnd"
                }
                mediaTracker!!.trackComplete()
                mediaTracker!!.trackSessionEnd()
            }
            mediaTracker = null
        }

        val mediaTracker = Media.createTracker()
        DebugLog.d(logTag) {
            "AdobeLiveStreamTracking initiated"
        }
        // The session starts only when both the display name and the channel title are present.
        // Otherwise the new tracker is still stored, but no session is started on it.
        if(model.displayName != null && model.channelTitle != null) {
            val mediaObject = Media.createMediaObject(
                model.title,
                model.videoRenditions?.brightcoveId,
                model.duration.toDouble(),
                "linear",
                Media.MediaType.Video
            )

            // The base context: common params, the episode name when non-empty, the channel
            // number, genre, run time, show name, the player name, and serverCallType=video.
            val baseContextData = TrackingParams.put(
                TrackingParams.put(
                    addIfNotEmpty(
                        TrackingParams.put(
                            TrackingParams.put(
                                TrackingParams.put(
                                    addIfNotEmpty(
                                        addCommonParams(
                                            TrackingParams.create()
                                        ), "a.media.friendlyName", model.episodeName
                                    ), "a.media.name", channelNumber
                                ), "a.media.genre", model.getGenreIDsForTracking()
                            ), "contentRunTime", model.duration.toString()
                        ), "showName", model.title
                    ), "a.media.playerName", "JWPlayer"
                ), "serverCallType", "video"
            )
            // Adds stream-specific keys on top of the base context. A blank episode id is sent as
            // "00000", matching the channel-number fallback.
            val mediaContextData = TrackingParams.put(
                addIfNotEmpty(
                    TrackingParams.put(
                        TrackingParams.put(
                            TrackingParams.put(
                                baseContextData, "videoSCRID", model.videoRenditions?.brightcoveId ?: ""
                            ), "a.media.channel", model.displayName ?: ""
                        ), "a.media.network", model.channelTitle ?: ""
                    ), "a.media.show", model.title
                ),
                "a.media.episode",
                if (model.episodeId.isNullOrBlank()) "00000" else model.episodeId
            )

            mediaTracker.trackSessionStart(mediaObject, TrackingParams.toMap(mediaContextData))
        }
        this.mediaTracker = mediaTracker
    }

    override fun trackLiveStreamStop(isLiveStreamFinished: Boolean) {
        DebugLog.d(logTag) {
            "trackLiveStreamVideoStop"
        }
        if (mediaTracker == null) {
            DebugLog.e(logTag) {
                "MediaTracker not set up for tracking"
            }
            return
        }
        // A finished stream reports completion, and an interrupted one reports a session end. Only
        // one of the two is sent here, unlike the new-stream path in trackLiveStreamStart.
        if(isLiveStreamFinished) {
            DebugLog.d(logTag) {
                "AdobeLiveStreamTracking completed"
            }
            mediaTracker!!.trackComplete()
        }
        else {
            DebugLog.d(logTag) {
                "AdobeLiveStreamTracking sessionEnd"
            }
            mediaTracker!!.trackSessionEnd()
        }
        mediaTracker = null
    }

    /**
     * Falls back to an empty list when segmentsSubject.value returns null.
     */
    override val segments: List<String>
        get() = segmentsSubject.value ?: emptyList()

    /**
     * The subject is a BehaviorSubject, so a new subscriber receives the latest segment list
     * immediately and then every later update.
     */
    override fun observeSegments(): Observable<List<String>> = segmentsSubject

    /**
     * Set after the edit-profile screen and consumed by trackScreen, which refreshes segments once
     * and clears the flag.
     */
    private var pendingSegmentRefresh = false

    /**
     * linkTitle and a.media.channel both carry the channel name, and the target is fixed to
     * "live-player".
     */
    override fun trackWatchLive(locURL: String, channelName: String) = sendTrackingEvent(
        "watch-live-button",
        TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        addIfNotEmpty(
                            addIfNotEmpty(
                                TrackingParams.put(
                                    addCommonParams(
                                        TrackingParams.create()
                                    ), "eventModuleLinkClick", "1"
                                ), "moduleName", "watch-live-button"
                            ), "linkTitle", channelName
                        ), "locURL", locURL
                    ), "targetURL", "live-player"
                ),
                "a.media.channel",
                channelName
            )
        ).toMutableMap(),
        "click"
    )

    /**
     * A null linkTitle falls back to the channel for linkTitle only; a.media.show stays empty in
     * that case.
     */
    override fun trackHeroSelected(
        linkTitle: String?,
        channel: String?,
        targetUrl: String?
    ) = sendTrackingEvent(
        "hero-selected",
        TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        addIfNotEmpty(
                            addIfNotEmpty(
                                TrackingParams.put(
                                    TrackingParams.put(
                                        addCommonParams(
                                            TrackingParams.create()
                                        ), "eventModuleLinkClick", "1"
                                    ), "moduleName", "hero"
                                ), "linkTitle", linkTitle ?: channel
                            ), "locURL", "home"
                        ), "targetURL", targetUrl
                    ),
                    "a.media.show",
                    linkTitle
                ), "a.media.channel", channel
            )
        ).toMutableMap(),
        "click"
    )

    /**
     * The caller's action string is used as the event name, and contentPageType is sent as locURL.
     */
    override fun trackLiveTvNavigation(channel: String?, contentPageType: String, action: String) = sendTrackingEvent(
        action,
        TrackingParams.toMap(
            addIfNotEmpty(
                TrackingParams.put(
                    addIfNotEmpty(
                        TrackingParams.put(
                            TrackingParams.put(
                                addCommonParams(
                                    TrackingParams.create()
                                ), "eventModuleLinkClick", "1"
                            ), "moduleName", "nav|live-tv"
                        ), "locURL", contentPageType
                    ), "targetURL", "live-player"
                ),
                "a.media.channel", channel
            )
        ).toMutableMap(),
        serverCallType = "click"
    )

    /**
     * linkTitle fills both linkTitle and a.media.channel, while channelName goes into linkText.
     */
    override fun trackLiveChannelSelected(
        action: String,
        moduleName: String?,
        itemIndex: Int,
        linkTitle: String?,
        currentScreen: String,
        targetUrl: String?,
        channelName: String?
    ) = sendTrackingEvent(
        action,
        TrackingParams.toMap(
            addIfNotEmpty(
                addIfNotEmpty(
                    addIfNotEmpty(
                        addIfNotEmpty(
                            addIfNotEmpty(
                                addIfNotEmpty(
                                    addIfNotEmpty(
                                        TrackingParams.put(
                                            addCommonParams(
                                                TrackingParams.create()
                                            ), "eventModuleLinkClick", "1"
                                        ), "moduleName", moduleName
                                    ), "linkPosition", "vpos|$itemIndex"
                                ), "linkTitle", linkTitle
                            ), "linkText", channelName
                        ), "locURL", currentScreen
                    ), "targetURL", "live-player"
                ),
                "a.media.channel",
                linkTitle
            )
        ).toMutableMap(),
        "click"
    )

    override fun trackEpisodeSelected(episode: Episode?, source: String?) {
        // A null source is reported as "show-landing", and the episode's ext id is sent as
        // a.media.episode.
        trackEasyWatchClick(source ?: "show-landing", episode?.showTitle, episode?.extId)
    }

    override fun onActivityStarted(activity: Activity) {
        // Every activity start begins a lifecycle session carrying the common params and re-syncs
        // the identity. That sync picks up a user id that changed while the app was in the
        // background.
        MobileCore.lifecycleStart(TrackingParams.toMap(addCommonParams(TrackingParams.create())))
        syncIdentifier(userInfoProvider.userId() ?: "")
    }

    override fun onActivityPaused(activity: Activity) {
        MobileCore.lifecyclePause()
    }

    /**
     * Stored so later common params carry advertiserDeviceID. A null id clears it here, and "" is
     * passed to MobileCore.setAdvertisingIdentifier.
     */
    override fun setAdvertiserId(advertiserId: String?) {
        this.advertiserId = advertiserId
        MobileCore.setAdvertisingIdentifier(advertiserId ?: "")
        refreshSegments()
    }

    /**
     * Skips both null and "". A blank value such as " " is still added, because only emptiness is
     * checked. The same map is returned so calls can be nested.
     */
    private fun addIfNotEmpty(
        trackingParams: ArrayMap<String, String>,
        key: String,
        value: String?
    ): ArrayMap<String, String> {
        value?.let {
            if (it.isNotEmpty()) {
                TrackingParams.put(trackingParams, key, value)
            }
        }
        return trackingParams
    }

    /**
     * Adds the shared fields every event carries. adobeECID and advertiserDeviceID appear only
     * once they are known, and birthYear and gender only when not blank.
     */
    private fun addCommonParams(
        linkedTreeMap: ArrayMap<String, String>,
        loginStatus: String? = null
    ): ArrayMap<String, String> {
        ecid?.let { ecid ->
            TrackingParams.put(linkedTreeMap, "adobeECID", ecid, loginStatus)
        }
        advertiserId?.let { advertiserID ->
            TrackingParams.put(linkedTreeMap, "advertiserDeviceID", advertiserID, loginStatus)
        }
        TrackingParams.put(linkedTreeMap, "appID", appVersion, loginStatus)
        userInfoProvider.birthYear()?.let {
            if (it.isNotBlank()) {
                TrackingParams.put(linkedTreeMap, "birthYear", it, loginStatus)
            }
        }
        TrackingParams.put(linkedTreeMap, "brand", "Example", loginStatus)
        TrackingParams.put(linkedTreeMap, "businessUnit", "exco", loginStatus)
        userInfoProvider.gender()?.let {
            if (it.isNotBlank()) {
                TrackingParams.put(linkedTreeMap, "gender", it, loginStatus)
            }
        }
        val userId = userInfoProvider.userId()
        // loginStatus is derived from the user id: "1" with an id, and "0" when the id is null or
        // blank, in which case userid is left out.
        if (!userId.isNullOrBlank()) {
            TrackingParams.put(linkedTreeMap, "userid", userId, loginStatus)
            TrackingParams.put(
                linkedTreeMap,
                "loginStatus",
                "1", loginStatus
            )
        } else {
            TrackingParams.put(
                linkedTreeMap,
                "loginStatus",
                "0", loginStatus
            )
        }
        TrackingParams.put(linkedTreeMap, "userType", "avod", loginStatus)
        TrackingParams.put(linkedTreeMap, "platform", platform, loginStatus)
        TrackingParams.put(
            linkedTreeMap,
            "productDetails",
            "exco|example app", loginStatus
        )
        return linkedTreeMap
    }

    private fun addSocialPlatform(
        createPageViewParams: ArrayMap<String, String>,
        isFbSocialLogin: Boolean
    ): ArrayMap<String, String> {
        // The flag selects one of two fixed platform strings, and the map is mutated and returned.
        val socialPlatformValue = if (isFbSocialLogin) {
            "facebook"
        } else {
            "email"
        }
        TrackingParams.put(createPageViewParams, "socialPlatform", socialPlatformValue)
        return createPageViewParams
    }

    companion object {
        private val logTag = tagOf("AdobeTracker")

        /**
         * Lives in the companion, so refresh requests from every instance and from setPrivacyOptIn
         * feed one debounced pipeline.
         */
        private val segmentRefreshSubject: PublishSubject<Unit> = PublishSubject.create()
        private val segmentsSubject: BehaviorSubject<List<String>> = BehaviorSubject.create()

        /**
         * Starts as UNKNOWN and is applied by initialize. setPrivacyOptIn changes it later.
         */
        private var privacyStatus: MobilePrivacyStatus = MobilePrivacyStatus.UNKNOWN

        @JvmStatic
        fun initialize(application: Application, adobeAppId: String) {
            // The application must be set before the extensions are registered and the SDK is
            // started.
            MobileCore.setApplication(application)
            MobileCore.setPrivacyStatus(privacyStatus)
            MobileCore.setLogLevel(LoggingMode.ERROR)

            // A registration failure is only logged. The segment pipeline below is still set up,
            // so cached segments remain available.
            try {
                Assurance.registerExtension()
                Media.registerExtension()
                Analytics.registerExtension()
                Identity.registerExtension()
                Lifecycle.registerExtension()
                Signal.registerExtension()
                UserProfile.registerExtension()
                Audience.registerExtension()

                MobileCore.start { MobileCore.configureWithAppID(adobeAppId) }
            } catch (e: InvalidInitException) {
                DebugLog.e(logTag, e) { "Unable to initialise ACE" }
            }

            val preferences = PreferenceManager.getDefaultSharedPreferences(application)
            // Refresh requests are debounced for two seconds, and switchMapSingle drops a fetch
            // that is still running when a newer one begins. startWithItem first emits the list
            // cached in preferences, so observers have data before any fetch completes.
            segmentRefreshSubject
                .debounce(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .switchMapSingle { getSegments() }
                .startWithItem(preferences.getString("segments", null)?.split(",") ?: emptyList())
                .subscribe { segments ->
                    DebugLog.d(logTag) { "Got new segments $segments" }
                    segmentsSubject.onNext(segments)
                    // Each new list is persisted comma-joined, which is the same format
                    // startWithItem splits on the next launch.
                    preferences.edit().putString("segments", segments.joinToString(",")).apply()
                }
        }

        @JvmStatic
        fun setPrivacyOptIn(optIn: Boolean) {
            val status = if (optIn) MobilePrivacyStatus.OPT_IN else MobilePrivacyStatus.OPT_OUT
            // Repeated calls with the same choice are ignored. The first call always applies,
            // because the status starts as UNKNOWN.
            if (privacyStatus != status) {
                MobileCore.setPrivacyStatus(status)
                // Only opting in requests segments, since an opted-out visitor has none to fetch.
                if (optIn) {
                    refreshSegments()
                }
                privacyStatus = status
            }
        }

        // Reads the audience segments from the visitor profile, stripping the "seg=" prefix
        private fun getSegments(): Single<List<String>> {
            return Single.create { emitter ->
                Audience.getVisitorProfile { data ->
                    var segments = data["nz"] ?: ""
                    if (segments.startsWith("seg=")) {
                        // Drops the four-character "seg=" prefix; for example, "seg=12,34" becomes
                        // ["12", "34"].
                        segments = segments.substring(4)
                    }
                    emitter.onSuccess(segments.split(","))
                }
            }
        }

        private fun refreshSegments() {
            segmentRefreshSubject.onNext(Unit)
        }
    }

    // Without a parameter name, the params are returned unchanged
    private fun addOptionalParam(
        createPageViewParams: ArrayMap<String, String>,
        paramName: String?,
        paramValue: String?
    ): ArrayMap<String, String> {
        return paramName?.let { paramName ->
            addIfNotEmpty(createPageViewParams, paramName, paramValue)
        } ?: createPageViewParams
    }

    /**
     * Common params plus the page-view markers, including the running SDK extension version.
     * trackScreen uses this as its default params.
     */
    private fun createPageViewParams(): ArrayMap<String, String> {
        val params = addCommonParams(TrackingParams.create())
        TrackingParams.put(params, "eventPageConsumption", "1")
        val analyticsCodeVersion = MobileCore.extensionVersion()
        TrackingParams.put(params, "analyticsCodeVersion", analyticsCodeVersion)
        TrackingParams.put(params, "serverCallType", "pageview")
        return params
    }

    /**
     * Used by both the home show pick and the episode pick. It sends an easywatch click with the
     * show title as linkTitle and a.media.show, and the episode id as a.media.episode.
     */
    private fun trackEasyWatchClick(
        locUrl: String,
        linkTitle: String?,
        episodeId: String?
    ) = sendTrackingEvent("easywatch-button", TrackingParams.toMap(addIfNotEmpty(TrackingParams.put(addIfNotEmpty(addIfNotEmpty(addIfNotEmpty(TrackingParams.put(TrackingParams.put(addCommonParams(TrackingParams.create()), "eventModuleLinkClick", "1"), "moduleName", "easywatch"), "linkTitle", linkTitle), "a.media.show", linkTitle), "a.media.episode", episodeId), "locURL", locUrl), "targetURL", "vod-player")).toMutableMap(), "click")
}
