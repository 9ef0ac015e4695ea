/*
 * Provides one process-wide Room database holding the search history, applet and menu-list tables,
 * each reached through its own DAO from getInstance(). MenuListBean also has a table in
 * MenuRoomDatabase, kept in a different file, so the two copies never share rows.
 */
package com.cydavan.activity.data.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.AppletsDataDaoBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean
import com.cydavan.activity.data.dao.AppletsDao
import com.cydavan.activity.data.dao.MenuListDao
import com.cydavan.activity.data.dao.SearchHistoryDao

@Database(entities = [SearchHistoryDataDaoBean::class, AppletsDataDaoBean::class, MenuListBean::class], version = 4, exportSchema = false)
abstract class MtsRoomDatabase : RoomDatabase() {

    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun appletsDao(): AppletsDao
    abstract fun menuListDao(): MenuListDao

    companion object {
        fun getInstance(): MtsRoomDatabase {
            return InstanceHolder.getInstance()
        }
    }

    private object InstanceHolder {

        /**
         * Built lazily and only once via InstanceHolder; with destructive fallback, any version
         * bump past 4 that lacks a migration clears all three tables together.
         */
        private val db: MtsRoomDatabase = Room.databaseBuilder(
            MtsApplication.appContext,
            MtsRoomDatabase::class.java,
            "mts_funsugar_file.db"
        ).allowMainThreadQueries().fallbackToDestructiveMigration().build()

        fun getInstance(): MtsRoomDatabase {
            return db
        }

    }

}
