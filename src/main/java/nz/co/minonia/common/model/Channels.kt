/*
 * Gson model of a channel list and a utc value, both nullable.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class Channels(@SerializedName("channels") val channels: List<LiveTv>?,
                    @SerializedName("utc") val utc: Long?)
