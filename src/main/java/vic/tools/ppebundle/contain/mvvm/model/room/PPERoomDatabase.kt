/*
 * Provides one process-wide Room database holding the Records table, built lazily on the first
 * request and reused by every later caller, and getRecordsDao hands out the DAO that
 * RecordsRepository wraps.
 */
package vic.tools.ppebundle.contain.mvvm.model.room

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RecordsTable::class], version = 1, exportSchema = false)
abstract class PPERoomDatabase : RoomDatabase() {

    abstract fun getRecordsDao(): RecordsDao

    companion object {
        /**
         * Database 單例控制
         */
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: PPERoomDatabase? = null

        /**
         * 取得 DB
         */
        fun getDatabase(
            context: Context
        ): PPERoomDatabase = instance ?: synchronized(this) {
            // This second null check runs inside the lock, so a thread that waited there reuses
            // the instance another thread just built and only one database is ever created; using
            // applicationContext keeps the cached instance from holding an Activity.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                PPERoomDatabase::class.java,
                "ppe_database"
            ).build().also {
                instance = it
            }
        }
    }
}
