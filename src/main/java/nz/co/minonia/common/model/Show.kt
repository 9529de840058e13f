/*
 * Gson-mapped show that is either a movie or a series, chosen by the format code: "P" means a
 * movie, and anything else, null included, means a series. Movies keep their videos in the flat
 * episodes and extras lists, while series keep them in seasons, so each lookup helper checks
 * isMovie first and then searches the matching structure. The genre properties build display
 * strings from the slug list. validSeasons adds the extras as a made-up last season. The casts of
 * genres to a nullable list let the code handle a null value, which Gson can store despite the
 * non-null type.
 */
package nz.co.minonia.common.model

import com.google.common.base.MoreObjects
import com.google.gson.annotations.SerializedName

class Show(
    @SerializedName(value = "showId") val id: String? = "",
    @SerializedName(value = "name") var name: String? = "",
    @SerializedName(value = "showAdName") val showAdName: String? = "",
    @SerializedName(value = "showMessage") val showMessage: String? = "",
    @SerializedName(value = "images") var images: Images? = null,
    @SerializedName(value = "format") val _format: String?,
    @SerializedName(value = "extId") val extId: String?,
    @SerializedName(value = "genres") val genres: List<String> = emptyList(),
    @SerializedName(value = "synopsis") val synopsis: String?,
    @SerializedName(value = "spotlightSynopsis") val spotlightSynopsis: String?,
    @SerializedName(value = "website") val website: String?,
    @SerializedName(value = "websiteLinkTitle") val websiteLinkTitle: String?,

    @SerializedName(value = "episodeOrder") val _episodeOrder: String?,
    @SerializedName(value = "easyWatch") val easyWatch: EasyWatch? = null,

    @SerializedName(value = "seasons") val seasons: List<Season>?,

    @SerializedName(value = "episodes") val episodes: List<Episode>?,
    @SerializedName(value = "extras") val extras: List<Episode>?,
    @SerializedName(value = "sponsor") val sponsor: Sponsor? = null,

    @SerializedName(value = "channelId") val channelId: String? = "",
    @SerializedName(value = "channel") val channel: Channel? = null
) {


    fun containsEpisode(episodeId: String): Boolean {

        // A movie with a non-null episodes list returns this match result directly, even when it
        // is false, so its seasons are never checked. Unlike findEpisodeByVideoId, this method
        // never searches extras.
        if (isMovie()) {
            episodes?.let { return it.any { ep -> ep.videoId == episodeId } }
        }
        // a movie without episodes falls through to the season lookup
        seasons?.let {
            if (it.isEmpty()) return false
            it.forEach { season ->
                if (season.containsEpisode(episodeId)) return true
            }
        }
        return false
    }

    fun isMovie(): Boolean {
        // Kotlin's nullable String.equals returns false for a null receiver here, so a missing
        // format counts as a series.
        return _format.equals("P", ignoreCase = true)
    }

    override fun toString(): String {
        return "Show(name=$name,id=$id)"
    }

    /**
     * Slugs with no matching entry in genreList are dropped, and a null genreList gives an empty
     * string. For example, slugs drama and comedy with display names Drama and Comedy join to
     * "Drama, Comedy" and then become "Drama  •  Comedy".
     */
    fun createGenreString(genreList: List<Genre>?): String? {
        val genres = (this.genres as List<String>?).orEmpty().mapNotNull { genre ->
            genreList?.firstOrNull { genre == it.slug }?.displayName
        }
        return genres.joinToString().replace(",", "  \u2022 ")
    }

    /**
     * Search order: a movie checks its episodes and then its extras. A series checks its seasons
     * in list order and then its extras. A series with null seasons returns null without looking
     * at extras.
     */
    fun findEpisodeByVideoId(episodeId: String?): Episode? {
        if (episodeId == null) return null

        if (isMovie()) {
            if (episodes?.isNotEmpty() == true) {
                for (ep in MoreObjects.firstNonNull(episodes, emptyList())) {
                    if (ep.videoId == episodeId) {
                        return ep
                    }
                }
            }

            if (extras?.isNotEmpty() == true) {
                for (ep in MoreObjects.firstNonNull(extras, emptyList())) {
                    if (ep.videoId == episodeId) {
                        return ep
                    }
                }
            }
        } else if (seasons != null) {
            seasons.forEach { season ->
                season.getEpisodeOrNull(episodeId)
                    ?.let { eps -> return eps }
            }

            if (extras?.isNotEmpty() == true) {
                for (ep in MoreObjects.firstNonNull(extras, emptyList())) {
                    if (ep.videoId == episodeId) {
                        return ep
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns null if seasonId is not found, applies to series only.
     * Movie is a collection of episodes
     */
    fun findSeasonById(seasonId: String?): Season? {
        // A null seasonId picks the first season. Otherwise the id match ignores case, and no
        // match gives null.
        if (seasons.isNullOrEmpty()) return null
        return if (seasonId == null) {
            seasons[0]
        } else seasons.firstOrNull { it.seasonId.equals(seasonId, ignoreCase = true) }
    }

    val commaSepGenreList: String?
        get() {
            // An empty list gives null rather than an empty string. Raw slugs are sorted, so drama
            // and comedy give "comedy, drama".
            val list = (genres as List<String>?)?.takeIf { it.isNotEmpty() }
            val sortedList = list?.sorted()
            return sortedList?.joinToString()
        }

    val dotSepGenreList: String?
        get() {
            // The first letter is capitalised before sorting, so drama and comedy give "Comedy  •
            // Drama".
            val list = (genres as List<String>?)?.takeIf { it.isNotEmpty() }
            val sortedList = list?.map {
                it.replaceFirstChar { char -> char.uppercase() }
            }?.sorted()
            return sortedList?.joinToString()?.let { it.replace(",", "  \u2022 ") }
        }

    /**
     * A found season returns its episodes, which may be null. Otherwise the flat episodes list is
     * used, and if that is null the result is an empty list.
     */
    fun getEpisodesBy(seasonId: String?): List<Episode>? {
        val season = findSeasonById(seasonId)
        season?.let {
            return it.episodes
        }
        episodes?.let {
            return it
        }
        return emptyList()
    }

    val episodeOrder: EpisodeOrder
        get() {
            // Only "newest-first", in any case, selects NewestFirst. Any other value or null gives
            // OldestFirst.
            return if (_episodeOrder.equals("newest-first", ignoreCase = true))
                EpisodeOrder.NewestFirst else EpisodeOrder.OldestFirst
        }

    fun getFormat(): ShowFormat {
        return if (_format.equals("P", ignoreCase = true)) ShowFormat.Programme
        else ShowFormat.Series
    }

    /**
     * A new list is built on each access. Seasons with null or empty episode lists are left out.
     */
    val validSeasons: List<Season>
        get() {
            val seasons = mutableListOf<Season>()
            this.seasons?.forEach { if (!it.episodes.isNullOrEmpty()) seasons.add(it) }
            extras?.let {
                if (it.isNotEmpty()) {
                    // The extras become a last, made-up season with id "extras", using the show's
                    // episode order and id.
                    val season = Season(
                        "extras",
                        "Extras and more",
                        1,
                        _episodeOrder ?: "",
                        this.extras,
                        id ?: ""
                    )
                    seasons.add(season)
                }
            }
            return seasons
        }

    fun hasMedia(): Boolean {
        // Extras don't count as media in either branch.
        return if (isMovie())
            !episodes.isNullOrEmpty()
        else seasons?.any { it.episodes?.isNotEmpty() == true }
            ?: false
    }
}
