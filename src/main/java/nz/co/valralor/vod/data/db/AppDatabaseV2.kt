/*
 * Room database for recent searches, stored in "ondemand_db" at schema version 1 and shared as one
 * lazily built instance per process. Callers go through getDatabase and then take the DAO from the
 * result.
 */
package nz.co.valralor.vod.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import nz.co.valralor.vod.models.recentsearch.RecentSearchV2
import nz.co.valralor.vod.models.recentsearch.RecentSearchV2Dao

@Database(entities = [
    RecentSearchV2::class
], version = 1, exportSchema = false)
abstract class AppDatabaseV2 : RoomDatabase() {
    abstract fun getRecentSearchDao(): RecentSearchV2Dao

    companion object {
        @Volatile
        private var instance: AppDatabaseV2? = null

        fun getDatabase(context: Context): AppDatabaseV2? {
            if (getInstance() == null) {
                // Checking again inside the class lock means only the first of several racing
                // callers builds the database, and using the application context keeps no Activity
                // alive.
                synchronized(AppDatabaseV2::class.java) {
                    if (getInstance() == null) {
                        setInstance(
                            Room.databaseBuilder(context.applicationContext, AppDatabaseV2::class.java, "ondemand_db")
                                .build()
                        )
                    }
                }
            }
            return getInstance()
        }

        fun getInstance(): AppDatabaseV2? {
            return instance
        }

        /**
         * Replaces the shared instance without locking, so after null the next getDatabase call
         * builds a new database.
         */
        fun setInstance(db: AppDatabaseV2?) {
            instance = db
        }

    }
}
