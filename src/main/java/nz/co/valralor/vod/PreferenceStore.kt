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
}
