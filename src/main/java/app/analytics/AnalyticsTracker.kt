/*
 * Declares the tracker that concrete analytics implement. It adds to Analytics2 abstract calls for
 * screens, belt and hero taps, the watchlist, sign-in and registration, VOD playback, ad breaks
 * and single ads, playback errors and the advertiser id. A concrete tracker must implement every
 * abstract call here and in Analytics2.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.state.CurrentPlayingAd
import nz.co.minonia.common.model.state.UpNextRequest

/**
 * The app's analytics: screens, clicks, sign-in and registration, VOD and live playback with
 * their ads, and the audience segments. Registered as activity lifecycle callbacks, it hears
 * every activity start and pause.
 */
abstract class AnalyticsTracker : Analytics2, Application.ActivityLifecycleCallbacks {
    /**
     * Segments as a list read on demand, where observeSegments in Analytics2 delivers them as an
     * Observable.
     */
    abstract val segments: List<String>

    abstract fun onSiteSearch()

    abstract fun trackBeltItemSelected(beltName: String?, itemIndex: Int, itemTitle: String?, itemKeyword: String?, itemDeeplink: String?)

    /**
     * Each start comes with isTrailer and a nullable upNextRequest, so implementations must accept
     * a start with no up-next request.
     */
    abstract fun trackVideoPlaybackStarted(model: EpisodeVideoModel, isTrailer: Boolean, upNextRequest: UpNextRequest?)

    abstract fun trackVideoContentStarted(model: EpisodeVideoModel, upNextRequest: UpNextRequest?)

    abstract fun trackVideoPaused(model: EpisodeVideoModel)

    abstract fun trackVideoProgress(positionMills: Long)

    abstract fun trackLiveStreamProgress()

    /**
     * Carries both the stop position and whether playback finished, so one call serves a mid-video
     * stop and the end of a video.
     */
    abstract fun trackVideoStop(model: EpisodeVideoModel, position: Long, upNextRequest: UpNextRequest?, isPlaybackFinished: Boolean)

    abstract fun trackPlaybackError(message: String?, throwable: Throwable)

    /**
     * Here dashPeriodMillis comes before podLength, but trackAdBreakComplete has them the other
     * way round. Named arguments keep the two calls from being mixed up, since an integer literal
     * fits either parameter.
     */
    abstract fun trackAdBreakStart(episode: Episode, show: Show?, adNumber: Int, isPreRoll: Boolean, dashPeriodMillis: Long, podLength: Int, upNextRequest: UpNextRequest?)

    abstract fun trackAdBreakComplete(episode: Episode, show: Show?, adNumber: Int, isPreRoll: Boolean, podLength: Int, dashPeriodMillis: Long, upNextRequest: UpNextRequest?)

    /**
     * curentPlayingAd may be null here and in trackAdComplete, so implementations must handle a
     * start or a completion with no ad details.
     */
    abstract fun trackAdStart(episode: Episode, show: Show?, curentPlayingAd: CurrentPlayingAd?, podIndex: Int)

    abstract fun trackAdComplete(episode: Episode, show: Show?, curentPlayingAd: CurrentPlayingAd?, podIndex: Int)

    abstract fun trackSignIn(isFbSocialLogin: Boolean)

    abstract fun trackSignOut()

    abstract fun trackLoginFailed(isSocial: Boolean, e: Throwable?)

    abstract fun trackRegistrationComplete(isFbSocialLogin: Boolean)

    abstract fun trackPushNotificationClicked(campaignCreativeId: String?)

    abstract fun trackHelpScreen()

    abstract fun trackCategoryScreen(screenName: String, categoryTitleToDisplay: String?)

    abstract fun trackHomeScreen()

    abstract fun trackUpNextScreen(upNextTime: Long, isSameShow: Boolean, episodeVideoModel: EpisodeVideoModel)

    abstract fun trackSettingsScreen()

    abstract fun trackEditProfileScreen()

    abstract fun trackWatchlistScreen()

    abstract fun trackSearchScreen()

    abstract fun trackWatchlistAdd(showTitle: String?, showId: String?)

    abstract fun trackWatchlistRemove(showTitle: String?, showId: String?)

    abstract fun trackShowScreen(show: Show?, source: String?)

    abstract fun trackHomeShowSelected(showName: String, episodeId: String)

    abstract fun trackContinueWatchingSelected(position: Int, showTitle: String?)

    abstract fun trackErrorCaptured(channel: Int)

    abstract fun trackSignUpScreen(step: Int)

    abstract fun pauseLiveStream()

    abstract fun trackLiveStreamStop(isLiveStreamFinished: Boolean)

    abstract fun trackHeroSelected(linkTitle: String?, channel: String?, targetUrl: String?)

    abstract fun trackLiveChannelSelected(action: String, moduleName: String?, itemIndex: Int, linkTitle: String?, currentScreen: String, targetUrl: String?, channelName: String?)

    abstract fun trackEpisodeSelected(episode: Episode?, source: String?)

    /**
     * The id is nullable, so an implementation must handle having no advertiser id.
     */
    abstract fun setAdvertiserId(advertiserId: String?)

    /**
     * These five lifecycle callbacks have empty bodies. onActivityStarted and onActivityPaused are
     * not overridden here, so each concrete tracker must supply them.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
