/*
 * Binds menu entries for a search result list. Each row shows the entry's app name and an icon:
 * either its remote icon, loaded with Glide, or a theme-dependent default drawable on a fixed
 * background. The theme string is read from SpHelper on every bind, and getLayoutId supplies the
 * row layout that BaseListAdapter uses.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.constant.SPKey
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class MenuSearchAdapter(context: Context, private val onItem:(pos:Int,data: MenuListBean)->Unit) : BaseListAdapter<MenuListBean>(context,onItem) {
    private var context = context
    override fun bindItem(holder: BaseViewHolder, bean: MenuListBean) {
        holder.findView<TextView>(R.id.tv_menu).text = bean.appName
        // Starts with the red/default drawable, so a theme string that matches none of the cases
        // below, for example "purple", keeps this image.
        var img = R.drawable.ic_menu_8
        val appTheme = SpHelper.getString("default", SPKey.CONFIGS_APP_THEME)
        when (appTheme) {
            "default", "", "red" -> {
                img = R.drawable.ic_menu_8
            }
            "blue" -> {
                img = R.drawable.blueblue_more
            }
            "bluebird" -> {
                img = R.drawable.blue_more
            }
            "green" -> {
                img = R.drawable.new_green_more
            }
        }
        // A null, empty or whitespace-only appIcon falls back to the theme drawable. Otherwise
        // Glide shows ic_menu_6 until the remote image has loaded.
        if (bean.appIcon.isNullOrBlank()){
            holder.findView<ImageView>(R.id.iv_menu).setImageResource(img)
            holder.findView<ImageView>(R.id.iv_menu).setBackgroundResource(R.color.red_icon_theme) //设置默认背景
        }else{
            Glide.with(this.context).load(bean.appIcon).placeholder(R.drawable.ic_menu_6).into(holder.findView<ImageView>(R.id.iv_menu))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_search_menu
    }
}
