/*
 * Gson-mapped holder for a video's Brightcove id, HLS URL and LSAI value.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class VideoRenditions(
    @SerializedName("brightcoveId") val brightcoveId: String?,
    @SerializedName("hlsUrl") val hlsUrl: String?,
    @SerializedName("lsai") val lsai: LSAI?

)
