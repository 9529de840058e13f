/*
 * Records a live broadcast and when its watching began, for quality-event timing.
 */
package app.braze

import nz.co.minonia.common.model.Broadcast

data class LiveStreamData(
    val broadcast: Broadcast,
    val startWatchTimestamp: Long,
    var trackedQualityStreamEvent: Boolean,
)
