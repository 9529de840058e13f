/*
 * Gson model of one cue point holding only its time.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class CuePoint(
        @SerializedName("time") val time: Double
)
