/*
 * Room data access for AppInfoDataDaoBean rows, served by AppInfoRoomDatabase.
 */
package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydavan.activity.data.bean.AppInfoDataDaoBean

@Dao
interface AppInfoDao {
    @Query("SELECT * FROM AppInfoDataDaoBean")
    fun getAll(): List<AppInfoDataDaoBean>

    @Query("DELETE FROM AppInfoDataDaoBean")
    fun deleteAll()

    /**
     * Returns null when no row has this appId.
     */
    @Query("SELECT * FROM AppInfoDataDaoBean where appId = :key limit 1")
    fun findByKey(key: String): AppInfoDataDaoBean?

    @Update
    fun updateAll(vararg appInfoData: AppInfoDataDaoBean)

    /**
     * A row whose primary key already exists is replaced instead of raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appInfoData: AppInfoDataDaoBean)
}
