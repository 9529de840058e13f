/*
 * Data holder for the ad now playing, with nullable text fields and a Long duration.
 */
package nz.co.minonia.common.model.state

data class CurrentPlayingAd(
        val id: String?,
        val clickthroughUrl: String?,
        val adCreativeId: String?,
        val linearDurationMills: Long,
        val title: String?,
        val adSystem: String?
)
