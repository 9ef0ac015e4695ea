/*
 * Reads, clears and bulk-inserts MenuListBean rows in MtsRoomDatabase; deleteAll and insertAll are
 * separate writes with no transaction joining them.
 */
package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavan.activity.data.bean.MenuListBean

@Dao
interface MenuListDao {

    @Query("select * from MenuListBean")
    fun getAll(): List<MenuListBean>?

    @Query("delete from MenuListBean")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(menuListbean: List<MenuListBean>)

}
