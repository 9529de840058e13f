/*
 * Reads the switches from SessionState on each access; until features load, isWatchlistFromApi is
 * false.
 */
package features

import app.session.SessionState

object FeatureFlags {
    /**
     * The show page asks the API for the watchlist only when the config's features enable it;
     * otherwise it reads the watchlist as last loaded.
     */
    val isWatchlistFromApi: Boolean
        get() = SessionState.features?.isWatchlistEnabled == true
}
