package nz.co.valralor.vod

import app.account.AccountBroker
import app.account.AppConfigRepository
import app.account.MediaModelLoader
import app.account.ShowBroker
import app.analytics.AdobeAnalyticsTracker
import app.analytics.AnalyticsTracker
import app.core.CoreServices
import app.interceptor.Preferences
import app.media.MediaHandler
import app.session.AppConfig
import app.session.SessionState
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

    private val requestPreferences = object : Preferences {}

    private val endpointUrl: String
        get() = AppConfig.getEndpointUrl()!!

    private val configRepository by lazy { AppConfigRepository(getString(R.string.source_id), endpointUrl, requestPreferences) }
    private val accountRepository by lazy { AccountBroker(endpointUrl, requestPreferences) }
    private val showRepository by lazy { ShowBroker(endpointUrl, requestPreferences) }
    private val analyticsTracker by lazy {
        AdobeAnalyticsTracker(getString(R.string.source_id), getString(R.string.app_version), this,
            { SessionState.appParams?.enableStaticTracking() == true },
            { SessionState.appParams?.enableVideoTracking() == true })
    }
    private val mediaRepository by lazy {
        MediaModelLoader(getString(R.string.brightcove_account_id), getString(R.string.brightcove_policy_key), showRepository, analyticsTracker)
    }
    private val playbackMachine by lazy { MediaHandler(mediaRepository, CastPlayer(this)) }

    private val signOutCallback = object : GigyaLoginCallback<GigyaApiResponse?>() {
        override fun onSuccess(obj: GigyaApiResponse?) = Unit
        override fun onError(error: GigyaError?) = Unit
    }

    private val accountStore = object : PreferenceStore {
        override fun isLoggedIn(): Boolean = getGigya().session?.isValid == true

        override fun refresh() = refreshAccount()

        override fun refreshAccount() {
            accountRepository.getAccount(true).subscribe({}, {})
        }
    }

    override fun onCreate() {
        super.onCreate()
        Gigya.setApplication(this)
        AppConfig.init(this, getString(R.string.endpoint_url), getString(R.string.adobe_app_id), getString(R.string.cast_receiver_id))
        AdobeAnalyticsTracker.initialize(this, AppConfig.getAdobeId()!!)
        registerActivityLifecycleCallbacks(analyticsTracker)
    }

    override fun getCoreServices(): CoreServices? = null

    override fun getDiComponent(): DiComponent? = null

    override fun getApiClient(): AppConfigRepository = configRepository

    override fun getGigya(): Gigya<MWAccount?> = Gigya.getInstance(MWAccount::class.java)

    override fun getPreferences(): Preferences = requestPreferences

    override fun getLoginCallback(): GigyaLoginCallback<GigyaApiResponse?> = signOutCallback

    override fun getAnalyticsTracker(): MediaModelLoader = mediaRepository

    override fun getAnalytics(): AnalyticsTracker = analyticsTracker

    override fun getBrazeTracker(): MediaHandler = playbackMachine

    override fun getAppRepositories(): PreferenceStore = accountStore

    override fun getCacheStore(): AccountBroker = accountRepository

    override fun getSyncManager(): ShowBroker = showRepository

    @Suppress("UNCHECKED_CAST")
    override fun getAdvertisingIdObservable(): Single<Option<AdvertisingId>> =
        Single.fromCallable {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(this)
            val id = info.id
            (if (id != null) Some(AdvertisingId.create(id, info.isLimitAdTrackingEnabled)) else NoneOption) as Option<AdvertisingId>
        }.subscribeOn(Schedulers.io())

    override fun getAppKey(): String? = null

    /**
     * A session that starts afresh loads shows anew.
     */
    override fun resetState() {
        showRepository.clearShows()
    }

    override fun getPushManager(): SessionState = SessionState

    override fun userId(): String? = SessionState.userInfo?.uid

    override fun birthYear(): String? = SessionState.userInfo?.yearOfBirth

    override fun gender(): String? = SessionState.userInfo?.gender
}
