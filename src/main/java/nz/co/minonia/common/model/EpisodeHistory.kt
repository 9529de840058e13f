/*
 * Wraps the JSON "history" array as a nullable list of episodes.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class EpisodeHistory(
    @SerializedName(value = "history")
    val episodes: List<Episode>?
)
