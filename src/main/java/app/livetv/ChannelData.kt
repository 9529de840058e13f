/*
 * Pairs an optional channel list with optional ad parameters in one immutable value.
 */
package app.livetv

import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.Channels

data class ChannelData(
    val channels: Channels?,
    val adParams: AdParams?
)
