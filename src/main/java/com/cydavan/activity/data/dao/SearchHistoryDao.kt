package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean

@Dao
interface SearchHistoryDao {

    @Query("SELECT * FROM SearchHistoryDataDaoBean")
    fun getAll(): List<SearchHistoryDataDaoBean>

}
