package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavan.activity.data.bean.AppInfoDataDaoBean

@Dao
interface AppInfoDao {
    @Query("SELECT * FROM AppInfoDataDaoBean")
    fun getAll(): List<AppInfoDataDaoBean>

    @Query("DELETE FROM AppInfoDataDaoBean")
    fun deleteAll()

    @Query("SELECT * FROM AppInfoDataDaoBean where mKey = :key limit 1")
    fun findByKey(key: String): AppInfoDataDaoBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg appInfoData: AppInfoDataDaoBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appInfoData: AppInfoDataDaoBean)
}
