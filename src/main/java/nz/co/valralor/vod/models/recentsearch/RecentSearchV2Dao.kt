/*
 * Room access to recent searches: saving replaces any row with the same show id, reads come newest
 * first, and a trim query bounds the table size.
 */
package nz.co.valralor.vod.models.recentsearch

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RecentSearchV2Dao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveRecentSearch(recentSearch: RecentSearchV2)

    @Delete
    fun deleteRecentSearch(recentSearch: RecentSearchV2)

    @Query("SELECT * FROM recentsearchv2 ORDER BY lastUpdatedTimestamp DESC")
    fun getRecentSearches(): List<RecentSearchV2>?

    @Query("DELETE FROM recentsearchv2")
    fun deleteAll()

    /**
     * Keeps only the newest MyPreference.MAX_RECENT_SEARCH rows; with a cap of 10 and 12 rows, the
     * two oldest are deleted.
     */
    @Query("DELETE FROM recentsearchv2 WHERE showId NOT IN (select showId from recentsearchv2 ORDER BY lastUpdatedTimestamp DESC limit " + MyPreference.MAX_RECENT_SEARCH + ")")
    fun deleteRecentItemsNotInMaxRecent()


}
