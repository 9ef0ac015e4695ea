/*
 * Room data access for MenuListBean rows in MenuRoomDatabase, with lookup by the key column, bulk
 * and single insert-with-replace, update and delete.
 */
package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydavan.activity.data.bean.MenuListBean

/**
 * MenuListDao uses the same entity but belongs to MtsRoomDatabase, a separate database file, so
 * rows written here are not seen through it.
 */
@Dao
interface MenuDao {
    @Query("select * from MenuListBean")
    fun getAll(): List<MenuListBean>?

    @Query("delete from MenuListBean")
    fun deleteAll()

    @Query("SELECT * FROM MenuListBean where key = :key limit 1")
    fun findByKey(key: String): MenuListBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(menuListbean: List<MenuListBean>)

    /**
     * 插入（有冲突就替换）
     *
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(menu: MenuListBean)

    /**
     * 删除
     *
     */
    @Delete
    fun delete(vararg menu: MenuListBean)

    /**
     * 更新
     *
     */
    @Update
    fun update(vararg menu: MenuListBean)

}
