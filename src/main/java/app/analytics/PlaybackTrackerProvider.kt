/*
 * A single-method interface, so a lambda that returns a tracker can serve as one.
 */
package app.analytics

/**
 * Where the playback analytics find the tracker they report to.
 */
fun interface PlaybackTrackerProvider {
    fun tracker(): AnalyticsTracker
}
