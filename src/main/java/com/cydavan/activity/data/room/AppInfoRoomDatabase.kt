/*
 * Provides one process-wide Room database for AppInfoDataDaoBean rows, reached through
 * getInstance() and its appInfoDao().
 */
package com.cydavan.activity.data.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.AppInfoDataDaoBean
import com.cydavan.activity.data.dao.AppInfoDao

@Database(entities = [AppInfoDataDaoBean::class], version = 2, exportSchema = false)
abstract class AppInfoRoomDatabase : RoomDatabase() {

    abstract fun appInfoDao(): AppInfoDao

    companion object {
        fun getInstance(): AppInfoRoomDatabase {
            return InstanceHolder.getInstance()
        }
    }

    private object InstanceHolder {

        /**
         * Built on first access to InstanceHolder, which the JVM initialises once; queries may run
         * on the main thread, and a schema version change with no migration drops and recreates
         * the tables, losing stored rows.
         */
        private val db: AppInfoRoomDatabase = Room.databaseBuilder(
            MtsApplication.appContext,
            AppInfoRoomDatabase::class.java,
            "mts_funsugar_app_info_file.db"
        ).allowMainThreadQueries().fallbackToDestructiveMigration().build()

        fun getInstance(): AppInfoRoomDatabase {
            return db
        }

    }

}
