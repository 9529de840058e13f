/*
 * Holds one episode as parsed from JSON, with Gson mapping each serialized key to a constructor
 * field. Two mutable fields, channelDisplayName and watchState, are set after construction. The
 * derived getters turn the seconds-based duration and the watchState position into milliseconds,
 * progress and remaining time, and they report zero progress until watchState is assigned. Other
 * getters join the classification fields into display strings and build tracking values.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Episode(
    @SerializedName("airedDate")
    val airedDate: Date,
    @SerializedName("availableDate")
    val availableDate: Date?,
    @SerializedName("castEnabled")
    val castEnabled: Boolean? = true,
    @SerializedName("channel")
    val channel: String?,
    @SerializedName("classificationWarnings")
    val classificationWarnings: String? = null,
    @SerializedName("creditsCuePoint")
    val creditsCuePoint: Double?,
    @SerializedName("cuePoints")
    val cuePoints: List<CuePoint>,
    @SerializedName("duration")
    val duration: Double = 0.toDouble(),
    @SerializedName("episode")
    val episode: Int,
    @SerializedName("expiryDate")
    val expiryDate: Date?,
    @SerializedName("extId")
    val extId: String?,
    @SerializedName("externalMediaId")
    val externalMediaId: String?,
    @SerializedName("genres")
    var genres: List<String>? = null,
    @SerializedName("geoblock")
    val geoblock: Boolean,
    @SerializedName("images")
    val images: Images?,
    @SerializedName("name")
    val name: String,
    @SerializedName("seasonId")
    var seasonId: String? = null,
    @SerializedName("showId")
    val showId: String? = null,
    @SerializedName("showTitle")
    val showTitle: String?,
    @SerializedName("synopsis")
    val synopsis: String?,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("videoId")
    val videoId: String,
    @SerializedName("vodClassification")
    val vodClassification: String?,
    @SerializedName("currentPosition")
    val currentPosition: Long?
) {

    var channelDisplayName: String? = null

    // All progress getters below read this, and a null value counts as nothing watched.
    var watchState: WatchState? = null

    // Duration is in seconds, and the fraction is dropped before scaling, so 95.7 becomes 95000.
    val durationMills: Long
        get() = duration.toLong() * 1000

    // Returns 0 rather than the full duration when watchState is null; for example, 120.0 seconds
    // with a position of 30000 gives 90000.
    val durationRemainingMs: Long
        get() = if (watchState != null) {
            durationMills.toLong() - watchedPositionMs
        } else {
            0
        }

    val watchedPositionMs: Long
        get() = watchState?.currentPositionMs ?: 0

    // Order is kept while duplicates are removed, and null genres give an empty string, so drama,
    // drama, crime becomes "drama,crime".
    val genreIDsForTracking: String
        get() = genres.orEmpty().toSet().joinToString(",")

    //combine vodClassification and classificationWarnings together
    val certifications: String?
        get() {

            // if vodClassification and classificationWarnings are not null nor empty
            if (!vodClassification.isNullOrEmpty() && !classificationWarnings.isNullOrEmpty()) {
                // Both are non-empty here, so "M" and "V" give "M-V".
                return vodClassification + "-" + classificationWarnings
            }
            // Falls back to classificationWarnings unchanged, which may be null or empty.
            return if (!vodClassification.isNullOrEmpty()) {
                vodClassification
            } else {
                classificationWarnings
            }
        }

    //extra:(type)=>"2"
    //movie:(type)=>"3"
    //movie:(generes) => "3"
    //default: "0"
    val getTypeAsNumericString: String
        get() {
            val isMovieGenre = genres?.contains("movie") ?: false
            // The movie genre is checked first, so an episode of type "extra" with genre "movie"
            // still gives "3".
            return when {
                isMovieGenre -> 3
                type == "extra" -> 2
                type == "movie" -> 3

                else -> 0
            }.toString()
        }

    // Never null, because a missing vodClassification becomes "", so a warning "V" alone gives
    // "-V".
    val fullClassification: String
        get() = (vodClassification ?: "") +
                (if (classificationWarnings.isNullOrEmpty()) "" else "-" + classificationWarnings)

    val watchedPercentage: Float
        get() {
            // Completion overrides position; otherwise 30000 ms of 120 seconds gives 0.25.
            return if (watchState?.isComplete == true) {
                1f
            } else if (watchedPositionMs == 0L || duration <= 0.0) {
                0f
            } else {
                (watchedPositionMs.toDouble() / durationMills).toFloat()
            }
        }
}
