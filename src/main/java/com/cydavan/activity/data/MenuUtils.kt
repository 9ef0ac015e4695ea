/*
 * Manages the saved menu entries in MenuRoomDatabase, keyed by appId. Single-entry lookups go
 * through findByKey. hasMenu is the existence check that updateMenus and replaceMenuList run for
 * each item before they write. Every call queries the database on the calling thread.
 */
package com.cydavan.activity.data

import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.room.MenuRoomDatabase

object MenuUtils {

    /**
     * 清空表
     */
    fun clearMenuTable() {
        MenuRoomDatabase.getInstance().menuDao().deleteAll()
    }

    /**
     * 删除单个数据
     */
    fun deleteMenu(appId: String): Boolean {
        // Returns false when no row has this appId, so callers can tell whether anything was
        // removed.
        val exist = MenuRoomDatabase.getInstance().menuDao().findByKey(appId) ?: return false
        MenuRoomDatabase.getInstance().menuDao().delete(exist)
        return true
    }

    /**
     * 获取已保存菜单的个数
     */
    fun getMenuCount(): Int {
        val list = MenuRoomDatabase.getInstance().menuDao().getAll()
        // A null result from getAll is treated as an empty table.
        return list?.size ?: 0
    }

    /**
     * 查询当前的菜单
     */
    fun getMenuList(): ArrayList<MenuListBean> {
        val menus = ArrayList<MenuListBean>()
        // Returns a fresh mutable copy. Changing it does not touch the database.
        val data = MenuRoomDatabase.getInstance().menuDao().getAll() ?: return menus
        menus.addAll(data)
        return menus
    }

    /**
     * 查询菜单中是否存在对应 appId 的菜单
     * @param appId
     */
    fun hasMenu(appId: String): Boolean {
        val exist = MenuRoomDatabase.getInstance().menuDao().findByKey(appId)
        return exist != null
    }

    /**
     * 更新当前菜单未编
     * @param list 原菜单
     */
    fun updateMenus(list: ArrayList<MenuListBean>) {
        // Each item costs one lookup plus one write. Items already stored are updated in place,
        // and new ones are inserted.
        for (value in list) {
            val exist = hasMenu(value.appId)
            if (exist) {
                // 存在
                MenuRoomDatabase.getInstance().menuDao().update(value)
            } else {
                // 不存在
                MenuRoomDatabase.getInstance().menuDao().insert(value)
            }
        }
    }

    /**
     * 替换菜单列表
     * 注意 原菜单中没有的不能添加进来
     * @param list 原菜单
     */
    fun replaceMenuList(list: ArrayList<MenuListBean>) {
        // The rows kept are the versions from the argument, not the stored ones. For example, if
        // the table holds {a, b} and the list is [b', c], the table ends as [b'] only.
        val oldMenus = ArrayList<MenuListBean>()
        oldMenus.clear()
        for (menu in list) {
            if (hasMenu(menu.appId)) {
                oldMenus.add(menu)
            }
        }
        // This must come after the hasMenu checks above; clearing first would leave nothing to
        // match, and the table would end empty.
        clearMenuTable()
        saveMenus(oldMenus)
    }

    /**
     * 保存菜单
     * @param list MenuListBean列表
     */
    fun saveMenus(list: ArrayList<MenuListBean>) {
        MenuRoomDatabase.getInstance().menuDao().insertAll(list)
    }

    /**
     * 保存单个菜单信息
     * @param appId 应用ID
     * @param value 信息
     */
    fun saveMenu(appId: String, value: MenuListBean): Boolean {
        // Only the appId argument is checked for emptiness. value is inserted without comparing
        // its own appId to that argument.
        if (appId.isNotEmpty()) {
            MenuRoomDatabase.getInstance().menuDao().insert(value)
        } else {
            return false
        }
        return true
    }

}
