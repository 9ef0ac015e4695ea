/*
 * Provides one process-wide Room database, separate from MtsRoomDatabase, holding the MenuListBean
 * rows that MenuDao reads and writes.
 */
package com.cydavan.activity.data.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.dao.MenuDao

@Database(entities = [MenuListBean::class], version = 1, exportSchema = false)
abstract class MenuRoomDatabase : RoomDatabase() {

    abstract fun menuDao(): MenuDao

    companion object {
        fun getInstance(): MenuRoomDatabase {
            return InstanceHolder.getInstance()
        }
    }

    private object InstanceHolder {

        /**
         * Created once, when getInstance() first touches InstanceHolder; MtsApplication.appContext
         * is read at that moment, queries may run on the main thread, and a version change without
         * a migration wipes the table.
         */
        private val db: MenuRoomDatabase = Room.databaseBuilder(
            MtsApplication.appContext,
            MenuRoomDatabase::class.java,
            "mts_funsugar_menu_file.db"
        ).allowMainThreadQueries().fallbackToDestructiveMigration().build()

        fun getInstance(): MenuRoomDatabase {
            return db
        }

    }

}
