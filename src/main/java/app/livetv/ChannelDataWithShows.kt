/*
 * Bundles channel and ad data with optional show listings as one value.
 */
package app.livetv

import nz.co.minonia.common.model.AllShows

data class ChannelDataWithShows(
    val channelData: ChannelData,
    val shows: AllShows?
)
