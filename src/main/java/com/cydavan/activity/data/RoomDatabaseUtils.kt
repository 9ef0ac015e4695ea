/*
 * Thin access layer over MtsRoomDatabase for three tables: applet key/value pairs scoped by appId,
 * a menu list, and search history. Applet rows are addressed by the pair (appId, key). Reads
 * return null, or an empty list for menus, instead of throwing in most paths. All calls run Room
 * queries synchronously on the calling thread.
 */
package com.cydavan.activity.data

import android.os.Build
import com.cydavan.activity.data.bean.AppletsDataDaoBean
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean
import com.cydavan.activity.data.room.MtsRoomDatabase
import java.util.stream.Collectors

object RoomDatabaseUtils {

    /**
     * Both branches return the keys in the same order as the input rows. Streams are used only
     * when the device runs API 24 or later.
     */
    private fun toKeyList(list: List<AppletsDataDaoBean>): ArrayList<String> {
        var codeList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            codeList =
                    list.stream().map(AppletsDataDaoBean::key).collect(Collectors.toList()) as ArrayList<String>
        } else {
            for (e in list) {
                codeList.add(e.key)
            }
        }
        return codeList
    }

    fun saveAppletsData(appId: String, key: String, value: String): Boolean {
        // An empty appId or key is rejected before any database access.
        if (appId.isEmpty() || key.isEmpty()) {
            return false
        }
        // Acts as an upsert: if a row already has this (appId, key), it is replaced through
        // updateAll; otherwise a new row is inserted.
        val exist = MtsRoomDatabase.getInstance().appletsDao().findByKeys(appId, key)
        if (exist != null) {
            MtsRoomDatabase.getInstance()
                    .appletsDao()
                    .updateAll(AppletsDataDaoBean(appId, key, value))
        } else {
            MtsRoomDatabase.getInstance()
                    .appletsDao()
                    .insert(AppletsDataDaoBean(appId, key, value))
        }
        return true
    }

    fun removeAppletsItem(appId: String, key: String): Boolean {
        val exist =
                MtsRoomDatabase.getInstance().appletsDao().findByKeys(appId, key) ?: return false
        MtsRoomDatabase.getInstance()
                .appletsDao()
                .delete(exist)
        return true
    }

    /**
     * Removes every key stored for this appId and returns true whether or not any rows existed.
     */
    fun removeAppletsByApp(appId: String): Boolean {
        MtsRoomDatabase.getInstance()
                .appletsDao()
                .deleteByKey(appId)
        return true
    }

    fun getKeyList(appId: String): List<String>? {
        val list = MtsRoomDatabase.getInstance().appletsDao().findAllByKey(appId)
                ?: return null
        // An empty result and a missing result both become null, so callers cannot tell the two
        // apart.
        return if (list.isEmpty()) {
            null
        } else {
            toKeyList(list)
        }
    }

    fun getAppletsValue(appId: String, key: String): String? {
        // Any exception from the lookup is swallowed and reported as null, the same result as a
        // missing key.
        return try {
            MtsRoomDatabase.getInstance().appletsDao().findByKeys(appId, key)?.value
        } catch (ex: Exception) {
            null
        }
    }

    fun replaceMenus(list: ArrayList<MenuListBean>) {
        // Delete then insert, so the table ends up holding exactly the given list.
        MtsRoomDatabase.getInstance().menuListDao().deleteAll()
        MtsRoomDatabase.getInstance().menuListDao().insertAll(list)
    }

    fun getMenus(): ArrayList<MenuListBean> {
        val menus = ArrayList<MenuListBean>()
        val data = MtsRoomDatabase.getInstance().menuListDao().getAll() ?: return menus
        for (e in data) menus.add(e)
        return menus
    }

    fun getSearchHistory(): ArrayList<SearchHistoryDataDaoBean> {
        return MtsRoomDatabase.getInstance().searchHistoryDao().getAll() as ArrayList<SearchHistoryDataDaoBean>
    }

    /** The text is the row's key (serialId), so a search made again replaces its own entry. */
    fun saveSearchHistory(content: String) {
        // The id is content.hashCode(), which is the same Int every time for equal strings.
        MtsRoomDatabase.getInstance().searchHistoryDao().insert(SearchHistoryDataDaoBean(content.hashCode(), content))
    }

    /**
     * This clears only the menu table in MtsRoomDatabase. MenuUtils keeps its menus in
     * MenuRoomDatabase and clears them separately.
     */
    fun clearMenus() {
        MtsRoomDatabase.getInstance().menuListDao().deleteAll()
    }

}
