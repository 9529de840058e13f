/*
 * Base Application that keeps a static handle to the running instance and declares abstract
 * accessors for app-wide services, which a concrete subclass supplies. Other code reaches those
 * services through requireApp, which only works once onCreate has stored the instance. Startup
 * also registers Braze's activity lifecycle listener, and low-memory callbacks release image
 * memory held by Coil and Glide.
 */
package nz.co.valralor.vod

import android.app.Application
import android.content.res.Configuration
import com.braze.BrazeActivityLifecycleCallbackListener
import com.bumptech.glide.Glide
import com.gigya.android.sdk.Gigya
import com.gigya.android.sdk.GigyaLoginCallback
import com.gigya.android.sdk.api.GigyaApiResponse
import com.valralor.android.R
import ads.logging.Option
import app.account.AccountBroker
import app.account.AppConfigRepository
import app.account.MediaModelLoader
import app.account.ShowBroker
import app.analytics.AnalyticsTracker
import app.core.CoreServices
import app.media.MediaHandler
import app.session.SessionState
import di.AppInjector
import di.DiComponent
import coil.Coil
import io.reactivex.rxjava3.core.Single
import nz.co.valralor.vod.models.account.MWAccount
import nz.co.minonia.common.model.AdvertisingId

abstract class MediaApp : Application(), AppInjector {

    companion object {

        /**
         * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException.
         */
        private lateinit var instanceField: MediaApp

        @JvmStatic
        fun requireApp(): MediaApp {
            return instanceField
        }

        @JvmStatic
        fun requirePreferenceStore(): PreferenceStore {
            // Delegates to the subclass's getPreferenceStore, so it carries the same
            // initialisation requirement as requireApp.
            return instanceField.getPreferenceStore()
        }

    }

    abstract fun getCoreServices(): CoreServices?

    abstract fun getDiComponent(): DiComponent?

    abstract fun getAppConfigRepository(): AppConfigRepository?

    abstract fun getGigya(): Gigya<MWAccount?>?

    abstract fun getPreferences(): app.interceptor.Preferences?

    abstract fun getLoginCallback(): GigyaLoginCallback<GigyaApiResponse?>?

    abstract fun getMediaModelLoader(): MediaModelLoader?

    abstract fun getAnalytics(): AnalyticsTracker

    abstract fun getMediaHandler(): MediaHandler

    abstract fun getPreferenceStore(): PreferenceStore

    abstract fun getAccountBroker(): AccountBroker?

    abstract fun getShowBroker(): ShowBroker?

    abstract fun getAdvertisingIdObservable(): Single<Option<AdvertisingId>>?

    abstract fun getAppKey(): String?

    abstract fun resetState()

    abstract fun getSessionState(): SessionState?

    override fun onCreate() {
        // Assigned before super.onCreate, so anything reached during or after that call can
        // already use requireApp.
        instanceField = this
        super.onCreate()
        // Registered at startup, so the listener sees each activity created from then on.
        registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Under memory pressure both image caches are cleared: the image loader's in-memory cache,
        // which may be null, and Glide's.
        val imageLoader = Coil.imageLoader(this)
        val memoryCache = imageLoader.memoryCache
        memoryCache?.clear()
        Glide.get(this).onLowMemory()
    }

    open fun isLandscape(): Boolean {
        // Reads the current configuration on each call, so the answer follows rotation.
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    open fun isTablet(): Boolean {
        // Read from a boolean resource, so resource values decide which devices count as tablets,
        // not code.
        return resources.getBoolean(R.bool.is_tablet)
    }
}
