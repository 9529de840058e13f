/*
 * Models one scheduled programme airing, read from JSON by Gson under the serialized names and
 * passed between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must handle the constructor fields in the same order. Nullable numbers and the watch-from-start
 * flag are preceded by a presence marker. The body properties (channel fields, logo, sponsor,
 * renditions, showEpisodes) are not written to the parcel, so a copy rebuilt from a parcel has
 * them at their defaults. findLiveOrIncoming picks from a schedule the airing that is live at a
 * given time, or else the next one to start.
 */
package nz.co.minonia.common.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Broadcast(
    @SerializedName("title")
    val title: String? = "",
    @SerializedName("showId")
    val showId: String? = "",
    @SerializedName("episodeId")
    val episodeId: String? = "",
    @SerializedName("episodeName")
    val episodeName: String? = "",
    @SerializedName("genre")
    val genre: String? = "",
    @SerializedName("subgenre")
    val subgenre: String? = "",
    @SerializedName("seriesImage")
    val seriesImage: String? = "",
    @SerializedName("episodeImage")
    val episodeImage: String? = "",
    @SerializedName("showSynopsis")
    val showSynopsis: String? = "",
    @SerializedName("episodeSynopsis")
    val episodeSynopsis: String? = "",
    @SerializedName("classification")
    val classification: String? = "",
    @SerializedName("contentCharCode")
    val contentCharCode: String? = "",
    @SerializedName("episodeNumber")
    val episodeNumber: Int? = null,
    @SerializedName("seriesNumber")
    val seriesNumber: Int? = null,
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("startDate")
    val startDate: Date? = null,
    @SerializedName("endDate")
    val endDate: Date? = null,
    @SerializedName("watchFromStart")
    val watchFromStart: Boolean? = false,
    var displayName: String? = null
) : Parcelable {

    @Transient
    var channelId: String? = null

    @Transient
    var channelTitle: String? = null

    // NOT ALLOWED TO BE NULL, SO BEWARE FOR LAZY INIT EXCEPTION IF NOT SET
    @Transient
    lateinit var channelDisplayName: String

    @Transient
    var logo: String? = null

    /**
     * Not transient, so Gson fills it from JSON when present.
     */
    var sponsor: Sponsor? = null

    var videoRenditions: VideoRenditions? = null

    var showEpisodes: Boolean? = false

    /**
     * Computes the tracking code for the genres as a comma-separated String.
     */
    fun getGenreIDsForTracking(): String {
        // A null genre gives an empty string, so a missing genre yields "" rather than failing.
        val lowerCaseStr = genre?.lowercase() ?: ""
        // Splits only on the exact ", " separator, so "Drama, Comedy" gives "drama,comedy", while
        // "drama,comedy" passes through unchanged.
        return (lowerCaseStr.splitToSequence(", ")).joinToString(separator = ",")
    }

    /**
     * With classification "PG" and contentCharCode "V" this gives "PG-V"; with only "PG" it gives
     * "PG"; otherwise it returns contentCharCode, which may itself be null or empty.
     */
    val certifications: String? get() {
        return if (!classification.isNullOrEmpty() && !contentCharCode.isNullOrEmpty())
            "$classification-$contentCharCode"
        else if (!classification.isNullOrEmpty()) {
            classification
        } else {
            contentCharCode
        }
    }

    /**
     * Checks to see if the current date is past the end date of the Broadcast.
     */
    val isFinished: Boolean
        get() {
            // A missing endDate leaves the timestamp at 0, so such a broadcast always counts as
            // finished.
            var endTimestamp: Long = 0
            endDate?.let {
                endTimestamp = it.time
            }
            val currentTimestamp = Date().time
            return currentTimestamp >= endTimestamp
        }

    fun isLive(now: Date): Boolean {
        // Both ends are inclusive; if either date is missing the result is false.
        return startDate?.let { startDate ->
            endDate?.let { endDate ->
                now >= startDate && now <= endDate
            }
        } ?: false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(showId)
            writeString(episodeId)
            writeString(episodeName)
            writeString(genre)
            writeString(subgenre)
            writeString(seriesImage)
            writeString(episodeImage)
            writeString(showSynopsis)
            writeString(episodeSynopsis)
            writeString(classification)
            writeString(contentCharCode)
            // Writes 0 for null, or 1 followed by the value, matching the read in Creator.
            if (episodeNumber == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(episodeNumber)
            }
            if (seriesNumber == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(seriesNumber)
            }
            writeInt(duration!!)

            // A null Date is written as-is, and the reader casts it back to Date?.
            writeSerializable(startDate)
            writeSerializable(endDate)

            if (watchFromStart == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Stored as 1 or 0 after the presence marker.
                writeInt (if (watchFromStart!!) 1 else 0)
            }
            writeString(displayName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Broadcast> = Creator()

        /**
         * Returns null when the list itself is null or nothing qualifies.
         */
        @JvmStatic fun findLiveOrIncoming(
                programs: Iterable<Broadcast?>?, now: Date): Broadcast? {
            var upcomingBroadcast: Broadcast? = null
            var minStartTime = Long.MAX_VALUE

            for (broadcast in programs ?: return null) {
                val startDate = broadcast?.startDate
                val endDate = broadcast?.endDate

                // An entry with no dates and no displayName counts as looping content and is
                // chosen at once.
                val islooped = startDate == null && endDate == null && (broadcast?.displayName) == null
                // Skips entries that are missing a date or that ended before now.
                if (!islooped && (startDate == null || endDate == null || endDate.before(now))) {
                    continue
                }
                // Returns the first live or looping entry in iteration order, so list order
                // decides between several.
                if ((broadcast?.isLive(now) == true) || islooped) {
                    return broadcast
                }

                // Positive values mean a future start; because the comparison is strict, a tie
                // keeps the earlier entry. With now at 10:00 and starts at 10:30 and 10:15, the
                // 10:15 entry wins.
                var startTime = (startDate?.time ?: 0) - now.time
                if (startTime > 0 && (upcomingBroadcast == null || startTime < minStartTime)) {
                    upcomingBroadcast = broadcast
                    minStartTime = startTime
                }
            }
            return upcomingBroadcast
        }
    }

    class Creator : Parcelable.Creator<Broadcast> {
        override fun createFromParcel(parcel: Parcel): Broadcast {
            // Reads values in exactly the order writeToParcel wrote them; a marker of 0 restores
            // null.
            return Broadcast(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.run { if (readInt() == 0) null else readInt() },
                parcel.run { if (readInt() == 0) null else readInt() },
                parcel.readInt(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.run { if (readInt() == 0) null else readInt() != 0 },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Broadcast?> {
            return arrayOfNulls(size)
        }
    }
}
