package nz.co.valralor.vod

import app.account.AccountBroker
import app.account.AppConfigRepository
import app.account.MediaModelLoader
import app.account.ShowBroker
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
class MobileApp : MediaApp() {

    private val preferences = object : Preferences {}

    private val endpointUrl: String
        get() = AppConfig.getEndpointUrl()!!

    private val apiClient by lazy { AppConfigRepository(getString(R.string.source_id), endpointUrl, preferences) }
    private val accountBroker by lazy { AccountBroker(endpointUrl, preferences) }
    private val showBroker by lazy { ShowBroker(endpointUrl, preferences) }
    private val mediaModelLoader by lazy {
        MediaModelLoader(getString(R.string.brightcove_account_id), getString(R.string.brightcove_policy_key), showBroker, apiClient)
    }
    private val mediaHandler by lazy { MediaHandler(mediaModelLoader, CastPlayer(this)) }

    private val loginCallback = object : GigyaLoginCallback<GigyaApiResponse?>() {
        override fun onSuccess(obj: GigyaApiResponse?) = Unit
        override fun onError(error: GigyaError?) = Unit
    }

    private val appRepositories = object : PreferenceStore {
        override fun isLoggedIn(): Boolean = getGigya().session?.isValid == true

        override fun refresh() = refreshAccount()

        override fun refreshAccount() {
            accountBroker.getAccount(true).subscribe({}, {})
        }
    }

    override fun onCreate() {
        super.onCreate()
        Gigya.setApplication(this)
        AppConfig.init(this, getString(R.string.endpoint_url), getString(R.string.adobe_app_id), getString(R.string.cast_receiver_id))
    }

    override fun getCoreServices(): CoreServices? = null

    override fun getDiComponent(): DiComponent? = null

    override fun getApiClient(): AppConfigRepository = apiClient

    override fun getGigya(): Gigya<MWAccount?> = Gigya.getInstance(MWAccount::class.java)

    override fun getPreferences(): Preferences = preferences

    override fun getLoginCallback(): GigyaLoginCallback<GigyaApiResponse?> = loginCallback

    override fun getAnalyticsTracker(): MediaModelLoader = mediaModelLoader

    override fun getBrazeTracker(): MediaHandler = mediaHandler

    override fun getAppRepositories(): PreferenceStore = appRepositories

    override fun getCacheStore(): AccountBroker = accountBroker

    override fun getSyncManager(): ShowBroker = showBroker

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
        showBroker.clearShows()
    }

    override fun getPushManager(): SessionState = SessionState

    override fun userId(): String? = SessionState.userInfo?.uid

    override fun birthYear(): String? = SessionState.userInfo?.yearOfBirth

    override fun gender(): String? = SessionState.userInfo?.gender
}
