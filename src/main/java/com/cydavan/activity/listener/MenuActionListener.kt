package com.cydavan.activity.listener

import com.cydavan.activity.data.bean.MenuListBean

/**
 * 菜单功能
 * 1.菜单刷新
 */
interface MenuActionListener {

    /** 选中
     * @param menu menu
     * @param checked 是否选中
     */
    fun onMenuChecked(menu: MenuListBean, checked: Boolean)

    /** 菜单打开事件
     * @param menu menu
     */
    fun onMenuOpen(menu: MenuListBean)

    /** 删除菜单
     * @param menu menu
     */
    fun onMenuDelete(menu: MenuListBean)

    /** 编辑菜单
     * @param menu menu
     */
    fun onMenuEdit(menu: MenuListBean)

    /** 选中状态改变
     * @param menu menu
     */
    fun onMenuToggled(menu: MenuListBean, checked: Boolean)

    /** 刷新菜单
     */
    fun onRefresh()
    /**
     * Takes no menu argument, so it applies to the menu set as a whole rather than to one item.
     */
    fun onReset()
}
