/*
 * Belt item pairing an episode with a playback position, deriving remaining time and progress
 * fractions from the episode's duration fields.
 */
package nz.co.minonia.common.model

data class EpisodeItem(
        override val id: String,
        val episode: Episode,
        val currentPos: Long,
        var verticalPos: Int? = 0
) : BeltItem() {

    override val sponsor: Sponsor? = null

    /**
     * Uses the episode's watch state rather than currentPos, treating absent state as zero.
     */
    val durationRemaining: Long
        get() = episode.durationMills - (episode.watchState?.currentPositionMs ?: 0L)

    val progress: Float
        get() = (currentPos / episode.duration).toFloat()
    val progressForTv: Float
        get() = (currentPos.toDouble() / episode.durationMills).toFloat()
}
