/*
 * A contract for the signed-in account's stored state: whether the user is logged in, two ways to
 * reload the account, a once-only flag for the notification permission request, and the last
 * dismissed reminder version.
 */
package nz.co.valralor.vod

/**
 * The signed-in user's account as the app keeps it.
 */
interface PreferenceStore {
    fun isLoggedIn(): Boolean

    /**
     * Loads the account afresh after a sign-in or a profile change.
     */
    fun refresh()

    fun refreshAccount()

    /**
     * The notification permission is asked for by the system only once; this records that it was.
     */
    fun markNotificationPermissionRequested()

    fun hasRequestedNotificationPermission(): Boolean

    /**
     * The reminder version the user last dismissed the notification reminder at (0 for none).
     */
    var dismissedNotificationVersion: Int
}
