/*
 * Models a season read from JSON, with lookups over its nullable episode list and an episode order
 * decoded from a raw string.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class Season(
    @SerializedName("seasonId") val seasonId : String,
    @SerializedName("name") val name: String,
    @SerializedName("order") val order: Int,
    @SerializedName("episodeOrder") private val _episodeOrder: String,
    @SerializedName("episodes") val episodes: List<Episode>?,
    @SerializedName("showId") val showId: String
) {

    /**
     * Matches on videoId; a null episode list gives false.
     */
    fun containsEpisode(episodeId:String): Boolean = episodes?.any { it.videoId == episodeId } ?: false

    fun getEpisodeOrNull(episodeId: String): Episode? = episodes?.firstOrNull { it.videoId == episodeId }

    fun getEpisodeOrder(): EpisodeOrder {
        // Only "newest-first", in any letter case, selects NewestFirst; any other value, such as
        // "oldest-first", falls back to OldestFirst.
        return if (_episodeOrder.equals("newest-first", ignoreCase = true))
            EpisodeOrder.NewestFirst
        else
            EpisodeOrder.OldestFirst
    }

    /**
     * A null episode list counts as empty, just like a list with zero items.
     */
    fun isEmpty() : Boolean = episodes?.isEmpty() ?: true
}
