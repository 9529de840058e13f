/*
 * Gson-mapped catalogue response holding genres, shows and channels, and any of these may be
 * absent.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

data class AllShows(
    @SerializedName("genres") val genres: List<Genre>?,
    @SerializedName("shows") val shows: List<Show>?,
    @SerializedName("channels") val channels: List<ShowChannel>?
)
