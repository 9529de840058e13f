package app.session

import android.os.Bundle
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.Features
import nz.co.minonia.common.model.account.UserInfo

/**
 * A singleton for managing the state of a user's session, including their profile,
 * token, and other app-specific parameters.
 */
object SessionState {

    // The current user's profile information.
    var userInfo: UserInfo? = null
        /**
         * Only updateUserInfo and restoreState change the profile.
         */
        private set

    // The current user's token.
    val userToken: String?
        get() = userInfo?.userToken

    // The current application parameters.
    var appParams: AppParams? = null

    // The session identifier restored from saved state.
    private var sessionId: String? = null

    // The current device identifier.
    var deviceId: String? = null

    // The content source the app's config is loaded for.
    var sourceId: String? = null

    // The current features.
    internal var features: Features? = null

    /**
     * Sets the features for the current session.
     *
     * @param newFeatures The new features to set.
     */
    fun setFeatures(newFeatures: Features?) {
        features = newFeatures
    }

    /**
     * Restores the session state from a saved instance state bundle.
     *
     * @param savedInstanceState The bundle to restore from.
     * @param restoredSessionId The session identifier to set, if not null.
     */
    fun restoreState(savedInstanceState: Bundle?, restoredSessionId: String?) {
        savedInstanceState?.let {
            if (it.containsKey(KEY_APP_PARAMS)) {
                appParams = it.getParcelable(KEY_APP_PARAMS)
            }
            // A profile already in memory wins; the saved profile only fills an empty session.
            if (userInfo == null && it.containsKey(KEY_USER_PROFILE)) {
                userInfo = it.getParcelable(KEY_USER_PROFILE)
            }
            if (it.containsKey(KEY_FEATURES)) {
                features = it.getParcelable(KEY_FEATURES)
            }
            // The id is only taken when a bundle is given; a null id keeps the current one.
            restoredSessionId?.let { id ->
                sessionId = id
            }
        }
    }

    /**
     * Saves the current session state to a given bundle.
     *
     * @param outState The bundle to save the state into.
     */
    fun saveState(outState: Bundle) {
        // Keys are written even when the value is null, so a later restoreState sets appParams and
        // features back to null.
        outState.putParcelable(KEY_APP_PARAMS, appParams)
        outState.putParcelable(KEY_USER_PROFILE, userInfo)
        outState.putParcelable(KEY_FEATURES, features)
    }

    /**
     * Updates the user's profile information. If null is given, clears the user info.
     *
     * @param newUserInfo The new user info to merge in, or null to clear it.
     */
    fun updateUserInfo(newUserInfo: UserInfo?) {
        // Locked so concurrent updates cannot interleave between reading and replacing userInfo.
        synchronized(this) {
            this.userInfo = if (newUserInfo != null) {
                UserInfo.mergeUserInfo(this.userInfo, newUserInfo)
            } else {
                null
            }
        }
    }

    // Keys for saving and restoring state.
    private const val KEY_APP_PARAMS = "current_app_params"
    private const val KEY_USER_PROFILE = "current_user_profile"
    private const val KEY_FEATURES = "current_features"
}
