package app.session

import android.app.Application
import android.content.Context

/**
 * A singleton for managing the application's configuration, allowing for overrides
 * via SharedPreferences. The values passed to [init] are used as defaults.
 */
object AppConfig {

    /**
     * Stays null until init runs; until then every getter below returns null.
     */
    private var application: Application? = null

    // Default values
    private var endpointUrl: String? = null
    private var adobeAppId: String? = null
    private var castId: String? = null

    /**
     * Initializes the AppConfig with the application context and default values.
     *
     * @param app The application instance.
     * @param defaultEndpointUrl The default endpoint URL.
     * @param defaultAdobeAppId The default Adobe App ID.
     * @param defaultReceiverId The default Cast Receiver ID.
     */
    fun init(app: Application, defaultEndpointUrl: String, defaultAdobeAppId: String, defaultReceiverId: String) {
        // A later call replaces every default set by an earlier one.
        application = app
        endpointUrl = defaultEndpointUrl
        adobeAppId = defaultAdobeAppId
        castId = defaultReceiverId
    }

    /**
     * Provides access to the endpoint URL, allowing for overrides.
     */
    fun getEndpointUrl(): String? = getEndpointUrlOverride()?.value

    /**
     * Provides access to the [ConfigOverride] for the endpoint URL.
     */
    fun getEndpointUrlOverride(): ConfigOverride? {
        // Copied to a local so the null check holds for the value passed on.
        val currentEndpoint = endpointUrl
        return if (currentEndpoint != null && application != null) {
            // A new ConfigOverride is built on each call, so nothing is cached between calls.
            ConfigOverride(currentEndpoint, "endpoint_override", application!!)
        } else null
    }

    /**
     * Provides access to the Adobe App ID, allowing for overrides.
     */
    fun getAdobeId(): String? = getAdobeIdOverride()?.value

    /**
     * Provides access to the [ConfigOverride] for the Adobe App ID.
     */
    fun getAdobeIdOverride(): ConfigOverride? {
        val currentAdobeId = adobeAppId
        return if (currentAdobeId != null && application != null) {
            ConfigOverride(currentAdobeId, "adobe_id_override", application!!)
        } else null
    }

    /**
     * Provides access to the Cast Receiver ID, allowing for overrides.
     */
    fun getCastId(): String? = getCastIdOverride()?.value

    /**
     * Provides access to the [ConfigOverride] for the Cast Receiver ID.
     */
    fun getCastIdOverride(): ConfigOverride? {
        val currentCastId = castId
        return if (currentCastId != null && application != null) {
            ConfigOverride(currentCastId, "cast_id_override", application!!)
        } else null
    }

    /**
     * A class that manages a single configuration override, returning the stored
     * override if present and the default value otherwise.
     *
     * @param defaultValue The default value.
     * @param prefName The key under which the override is stored in SharedPreferences.
     * @param app The application instance, for accessing SharedPreferences.
     */
    class ConfigOverride(
        private val defaultValue: String,
        private val prefName: String,
        private val app: Application
    ) {
        /**
         * Opened lazily on the first read of value; all three overrides share the "app_config"
         * file.
         */
        private val prefs by lazy { app.getSharedPreferences("app_config", Context.MODE_PRIVATE) }

        /**
         * Read on every access, so a changed override applies at once; the fallback keeps the
         * result non-null.
         */
        val value: String
            get() = prefs.getString(prefName, defaultValue) ?: defaultValue

    }
}
