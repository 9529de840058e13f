/*
 * Sets up the application object. onCreate initializes sign-in, the app config, notification
 * channels and analytics. Every shared service is a lazy property, built on first use and then
 * kept. The brokers take the endpoint URL from AppConfig, so they rely on onCreate having run
 * AppConfig.init. The playback handler is fed by the cast player's events, and three analytics
 * consumers watch its state stream. The account store keeps login state in the sign-in SDK's
 * session and notification bookkeeping in its own shared preferences.
 */
package nz.co.valralor.vod

import app.account.AccountBroker
import app.account.AppConfigRepository
import app.account.MediaModelLoader
import app.account.ShowBroker
import app.analytics.AdobeAnalyticsTracker
import app.analytics.AnalyticsTracker
import app.analytics.PlaybackTrackerProvider
import analytics.AdBreakAnalytics
import analytics.PlaybackAnalyticsHandler
import analytics.PlaybackTracker
import io.reactivex.rxjava3.core.BackpressureStrategy
import app.core.CoreServices
import app.core.PushHandler
import app.interceptor.Preferences
import app.media.MediaHandler
import app.messaging.subscribeTopics
import app.session.AppConfig
import app.session.SessionState
import app.util2.NotificationHelper
import ads.logging.NoneOption
import ads.logging.Option
import ads.logging.Some
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.gigya.android.sdk.network.GigyaError
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.valralor.android.R
import di.DiComponent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import nz.co.minonia.common.model.AdvertisingId
import nz.co.valralor.vod.media.cast.CastPlayer
import nz.co.valralor.vod.models.account.MWAccount

/**
 * The app: sets up its config from its settings and holds the repositories and the playback state
 * machine that the screens share.
 */
class MobileApp : InjectableApplication() {

    /**
     * Overrides nothing, so this object takes the interface's defaults; every broker shares it,
     * and getPreferences returns it.
     */
    private val requestPreferences = object : Preferences {}

    /**
     * Read anew on each access; the non-null assertion throws NullPointerException if AppConfig
     * returns null.
     */
    private val endpointUrl: String
        get() = AppConfig.getEndpointUrl()!!

    private val configRepository by lazy { AppConfigRepository(getString(R.string.source_id), endpointUrl, requestPreferences) }
    private val accountRepository by lazy { AccountBroker(endpointUrl, requestPreferences) }
    private val showRepository by lazy { ShowBroker(endpointUrl, requestPreferences) }
    /**
     * The two lambdas read SessionState each time they are invoked, so the switches follow the
     * current appParams; while appParams is null, both give false.
     */
    private val analyticsTracker by lazy {
        AdobeAnalyticsTracker(getString(R.string.source_id), getString(R.string.app_version), this,
            { SessionState.appParams?.enableStaticTracking() == true },
            { SessionState.appParams?.enableVideoTracking() == true })
    }
    private val mediaRepository by lazy {
        // Building this object also builds showRepository and analyticsTracker if they do not
        // exist yet.
        MediaModelLoader(getString(R.string.brightcove_account_id), getString(R.string.brightcove_policy_key), showRepository, analyticsTracker)
    }
    /**
     * Built on the first getMediaHandler call. The state stream fans out to PlaybackTracker,
     * PlaybackAnalyticsHandler and AdBreakAnalytics, which share a provider that always returns
     * the one analytics tracker.
     */
    private val playbackMachine by lazy {
        val castPlayer = CastPlayer(this)
        MediaHandler(mediaRepository, castPlayer).also { handler ->
            castPlayer.events.subscribe(handler::postEvent)
            val trackerProvider = PlaybackTrackerProvider { analyticsTracker }
            PlaybackTracker().track(handler.stateStream, trackerProvider)
            PlaybackAnalyticsHandler(showRepository.service).subscribe(handler.stateStream, trackerProvider)
            // This consumer takes a Flowable; with LATEST, only the newest state is kept when the
            // consumer falls behind.
            AdBreakAnalytics.trackStates(handler.stateStream.toFlowable(BackpressureStrategy.LATEST), trackerProvider)
        }
    }

    /**
     * Both outcomes are ignored; getLoginCallback hands out this object.
     */
    private val signOutCallback = object : GigyaLoginCallback<GigyaApiResponse?>() {
        override fun onSuccess(obj: GigyaApiResponse?) = Unit
        override fun onError(error: GigyaError?) = Unit
    }

    private val accountStore = object : PreferenceStore {
        // Logged in means a session exists and is valid; with no session, the result is false.
        override fun isLoggedIn(): Boolean = getGigya().session?.isValid == true

        override fun refresh() = refreshAccount()

        override fun refreshAccount() {
            // Passes true to getAccount. Subscribing is what starts the request, and the empty
            // handlers mean nothing here reacts to its outcome.
            accountRepository.getAccount(true).subscribe({}, {})
        }

        // Lazy because this object is created with the application, before its context is
        // attached, and getSharedPreferences would fail then.
        private val settings by lazy { getSharedPreferences("notification_settings", MODE_PRIVATE) }

        // apply writes to disk in the background, but a read right after still sees the value,
        // because SharedPreferences updates its memory copy at once.
        override fun markNotificationPermissionRequested() = settings.edit().putBoolean("permission_requested", true).apply()

        override fun hasRequestedNotificationPermission() = settings.getBoolean("permission_requested", false)

        // Stays 0 until the notification dialog is first answered; NotificationDialog stores its
        // reminder version here.
        override var dismissedNotificationVersion: Int
            get() = settings.getInt("dismissed_version", 0)
            set(value) = settings.edit().putInt("dismissed_version", value).apply()
    }

    private val coreServices = object : CoreServices {
        // The handler passes each clicked push to analytics.
        override val pushHandler = PushHandler { analyticsTracker.trackPushNotificationClicked(it) }
    }

    override fun onCreate() {
        super.onCreate()
        // Runs first so the sign-in SDK has the application before anything calls getGigya.
        Gigya.setApplication(this)
        // AppConfig.init runs before getAdobeId below and before any lazy broker reads
        // endpointUrl.
        AppConfig.init(this, getString(R.string.endpoint_url), getString(R.string.adobe_app_id), getString(R.string.cast_receiver_id))
        NotificationHelper.createChannels(this)
        AdobeAnalyticsTracker.initialize(this, AppConfig.getAdobeId()!!)
        // This first use of analyticsTracker builds it after the static initialize above; from
        // then on it receives every activity's lifecycle callbacks.
        registerActivityLifecycleCallbacks(analyticsTracker)
        subscribeTopics(analyticsTracker)
    }

    override fun getCoreServices(): CoreServices = coreServices

    /**
     * Returns null, so callers of getDiComponent must handle having no component.
     */
    override fun getDiComponent(): DiComponent? = null

    override fun getAppConfigRepository(): AppConfigRepository = configRepository

    override fun getGigya(): Gigya<MWAccount?> = Gigya.getInstance(MWAccount::class.java)

    override fun getPreferences(): Preferences = requestPreferences

    override fun getLoginCallback(): GigyaLoginCallback<GigyaApiResponse?> = signOutCallback

    override fun getMediaModelLoader(): MediaModelLoader = mediaRepository

    override fun getAnalytics(): AnalyticsTracker = analyticsTracker

    override fun getMediaHandler(): MediaHandler = playbackMachine

    override fun getPreferenceStore(): PreferenceStore = accountStore

    override fun getAccountBroker(): AccountBroker = accountRepository

    override fun getShowBroker(): ShowBroker = showRepository

    @Suppress("UNCHECKED_CAST")
    override fun getAdvertisingIdObservable(): Single<Option<AdvertisingId>> =
        Single.fromCallable {
            // getAdvertisingIdInfo blocks and must not run on the main thread, so the Single
            // subscribes on the IO scheduler; its exceptions reach the Single's error path.
            val info = AdvertisingIdClient.getAdvertisingIdInfo(this)
            val id = info.id
            (if (id != null) Some(AdvertisingId.create(id, info.isLimitAdTrackingEnabled)) else NoneOption) as Option<AdvertisingId>
        }.subscribeOn(Schedulers.io())

    override fun getAppKey(): String? = null

    /**
     * A session that starts afresh loads shows anew.
     */
    override fun resetState() {
        // Only the show cache is cleared; the account and config repositories keep their state.
        showRepository.clearShows()
    }

    /**
     * Returns the SessionState object itself, the one session that all callers share.
     */
    override fun getSessionState(): SessionState = SessionState

    /**
     * These three answer AppInjector's user fields from the current SessionState; each is null
     * while userInfo is null.
     */
    override fun userId(): String? = SessionState.userInfo?.uid

    override fun birthYear(): String? = SessionState.userInfo?.yearOfBirth

    override fun gender(): String? = SessionState.userInfo?.gender
}
