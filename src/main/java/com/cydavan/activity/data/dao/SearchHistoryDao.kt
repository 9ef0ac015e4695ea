/*
 * Stores search history rows in MtsRoomDatabase; insert replaces rows with the same primary key,
 * and getAll sets no order.
 */
package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean

@Dao
interface SearchHistoryDao {

    @Query("SELECT * FROM SearchHistoryDataDaoBean")
    fun getAll(): List<SearchHistoryDataDaoBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: SearchHistoryDataDaoBean)

}
