/*
 * Room row for one recent search, keyed by show id so a show is stored once, with the timestamp
 * used for ordering.
 */
package nz.co.valralor.vod.models.recentsearch

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity
data class RecentSearchV2(
    @field:PrimaryKey val showId: String,
    val name: String? = null,
    val userId: String? = null,
    val lastUpdatedTimestamp: Long = 0
) : Parcelable
