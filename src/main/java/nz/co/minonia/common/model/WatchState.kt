/*
 * Gson-mapped watch progress for one video, holding its ids, a stored position, a completion flag,
 * classification text and an optional NextUp. Computed properties derive the position in
 * milliseconds, a three-way State and a combined classification label. showId is the only mutable
 * field, so a caller can fill it in after parsing. equals and hashCode compare content rather than
 * identity.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

open class WatchState(
    @SerializedName("videoId") val videoId: String?,
    @SerializedName("brightcoveId") val brightcoveId: String?,
    @SerializedName("videoTitle") val videoTitle: String?,
    @SerializedName("currentPosition") private val currentPosition: Long,
    @SerializedName("isComplete") val isComplete: Boolean?,
    @SerializedName("seasonId") val seasonId: String?,
    @SerializedName("vodClassification") val vodClassification: String? = "",
    @SerializedName("classificationWarnings") val classificationWarnings: String? = "",
    @SerializedName("nextUp") val nextUp: NextUp? = null,
    showId: String? = ""
) {
    enum class State {
        NONE,
        PARTIALLY_WATCHED,
        FINISHED
    }

    /**
     * The stored position is multiplied by 1000, so a stored 90 becomes 90000.
     */
    val currentPositionMs: Long get() = currentPosition * 1000
    /**
     * Mutable so that WatchStateHistory can fill in a missing show id on a parsed instance.
     */
    var showId: String? = showId

    /**
     * A null isComplete counts as not complete. A completed video counts as FINISHED whatever its
     * position.
     */
    val state: State get() = if (isComplete == true) State.FINISHED else if (currentPositionMs > 0) State.PARTIALLY_WATCHED else State.NONE

    /**
     * Joins the classification and its warnings with a hyphen, so "M" with warnings "V" gives
     * "M-V". With no warnings it gives just "M", and a null classification with warnings "V" gives
     * "-V".
     */
    val fullClassification: String
        get() {
            var vod = vodClassification ?: ""

            if (!classificationWarnings.isNullOrEmpty()) {
                vod += "-$classificationWarnings"
            }

            return vod
        }

    /**
     * Equality ignores videoTitle, nextUp and showId, so two states that differ only in those
     * fields are equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Comparing exact runtime classes means an instance of a subclass of this open class never
        // equals a plain WatchState.
        if (o == null || javaClass != o.javaClass) return false

        val that = o as WatchState

        if (java.lang.Double.compare(that.currentPosition.toDouble(), currentPosition.toDouble()) != 0) return false
        if (videoId != that.videoId) return false
        if (brightcoveId != that.brightcoveId) return false
        if (vodClassification != that.vodClassification) return false
        if (seasonId != that.seasonId) return false
        if (classificationWarnings != that.classificationWarnings) return false
        return if (videoId != that.videoId) false else isComplete == that.isComplete
    }

    /**
     * Hashes only seasonId, position and isComplete. equals compares all three, so equal objects
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        result = seasonId?.hashCode() ?: 0
        // Folds the 64-bit pattern of the position's double value into an Int by XOR-ing its high
        // and low halves.
        temp = java.lang.Double.doubleToLongBits(currentPosition.toDouble())
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + (isComplete?.hashCode() ?: 0)
        return result
    }

    /**
     * The position is printed in milliseconds, not as the stored value.
     */
    override fun toString(): String {
        return "WatchState{" +
                "videoId='" + videoId + '\''.toString() +
                ", brightcoveId='" + brightcoveId + '\''.toString() +
                ", videoTitle='" + videoTitle + '\''.toString() +
                ", currentPosition=" + currentPositionMs +
                ", isComplete=" + isComplete +
                ", seasonId=" + seasonId +
                ", vodClassification=" + vodClassification +
                ", classificationWarnings=" + classificationWarnings +
                ", nextUp =" + nextUp +
                ", showId =" + showId +
                '}'.toString()
    }
}
