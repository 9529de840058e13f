/*
 * Records a VOD episode and when its playback began, for quality-event timing.
 */
package app.braze

import nz.co.minonia.common.model.Episode

data class VodStreamData(
    val episode: Episode,
    val startVodStreamTimestamp: Long,
    var trackedQualityStreamEvent: Boolean,
)
