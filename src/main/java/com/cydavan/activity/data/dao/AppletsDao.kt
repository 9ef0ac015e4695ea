/*
 * Room data access for AppletsDataDaoBean rows keyed by BAROFNET_GROUP: a group is listed in
 * ascending BAROFNET_SORTING order, a single row is found by group plus BAROFNET_GROUP_KEY, and
 * deleteByKey clears the whole group at once.
 */
package com.cydavan.activity.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydavan.activity.data.bean.AppletsDataDaoBean

@Dao
interface AppletsDao {
    /**
     * 插入Appletinfo(有冲突就替换)
     *
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appletsData: AppletsDataDaoBean)

    /**
     * 根据group查询appletinfo列表
     *
     * @param group 分组
     */
    @Query("SELECT * FROM AppletsDataDaoBean where BAROFNET_GROUP = :group order by BAROFNET_SORTING")
    fun findAllByKey(group: String): List<AppletsDataDaoBean>?

    /**
     * 更新Appletinfo
     *
     * @param appletsData 更新数据Appletinfo
     */
    @Update
    fun updateAll(vararg appletsData: AppletsDataDaoBean)

    /**
     * 根据分组|groupKey查询Appletinfo
     *
     */
    @Query("SELECT * FROM AppletsDataDaoBean where BAROFNET_GROUP = :group and BAROFNET_GROUP_KEY = :groupKey limit 1")
    fun findByKeys(group: String, groupKey: String): AppletsDataDaoBean?

    /**
     * 根据group删除Appletinfo
     */
    @Query("DELETE FROM AppletsDataDaoBean where BAROFNET_GROUP = :group")
    fun deleteByKey(group: String)

    /**
     * 单个删除Appletinfo
     */
    @Delete
    fun delete(vararg appletsData: AppletsDataDaoBean)
}
