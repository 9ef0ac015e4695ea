/*
 * Lists menu entries for selection, using the same icon and theme-fallback logic as the search
 * list, plus an edit state that controls a CheckBox and a cover image on each row. editMode and
 * selectAll start from the constructor and are changed together by setEditState, which rebinds
 * every row. bindItem then picks one of three displays for each row. The theme is read once when
 * the adapter is created, so this instance does not see a later theme change.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.constant.SPKey
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class SelectMenuAdapter(context: Context,private var editMode: Boolean = false, private var selectAll: Boolean =false, private val onItem:(pos:Int,data: MenuListBean)->Unit) :  BaseListAdapter<MenuListBean>(context, onItem) {
    private var context=context
    /**
     * Read once at construction, and every bind uses this cached value.
     */
    private var appTheme = SpHelper.getString(SPKey.CONFIGS_APP_THEME, "default")
    override fun bindItem(holder: BaseViewHolder, bean: MenuListBean) {
        holder.findView<TextView>(R.id.tv_menu).text = bean.appName
        // Clears the CheckBox label so only the box itself shows.
        holder.findView<CheckBox>(R.id.tv_identification).text = ""
        var img = R.drawable.ic_menu_8
        if (appTheme == "default" || appTheme == "" ||  appTheme == "red") {
            img = R.drawable.ic_menu_8
        } else if (appTheme == "blue") {
            img = R.drawable.blueblue_more
        } else if (appTheme == "bluebird") {
            img = R.drawable.blue_more
        }else if (appTheme == "green"){
            img = R.drawable.new_green_more
        }
        if (bean.appIcon.isNullOrBlank()){
            holder.findView<ImageView>(R.id.iv_menu).setImageResource(img)
            holder.findView<ImageView>(R.id.iv_menu).setBackgroundResource(R.color.red_icon_theme) //设置默认背景
        }else{
            Glide.with(this.context).load(bean.appIcon).placeholder(R.drawable.ic_menu_6).into(holder.findView<ImageView>(R.id.iv_menu))
        }

        // There are three states. Edit mode with selectAll shows the CheckBox on every row. Edit
        // mode alone shows the cover for rows whose isSelected is true and the CheckBox for the
        // rest. Outside edit mode, both are hidden.
        if (editMode&&selectAll){
            showCheckBox(true,holder)
        }else if (editMode){
            showCover(bean.isSelected,holder)
        }else{
            showCheckBox(false,holder)
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.item_select_menu
    }

     /**
      * Both flags are set before notifyDataSetChanged so the full rebind sees the new pair. For
      * example, (true, false) switches every row to the cover-or-checkbox display driven by
      * isSelected.
      */
     fun setEditState(editMode: Boolean, selectAll:Boolean){
        this.editMode=editMode
        this.selectAll=selectAll
        notifyDataSetChanged()
    }


    /**
     * Always hides the cover; flag only decides whether the CheckBox is shown.
     */
    fun showCheckBox(flag: Boolean ,holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility = View.GONE
        val box = holder.findView<CheckBox>(R.id.tv_identification)
        println("-----" + box.length())
        box.visibility = if (flag) View.VISIBLE else View.GONE
        box.text = ""
    }

    /**
     * Keeps the cover and the CheckBox mutually exclusive, so exactly one of them is visible.
     */
    fun showCover(flag: Boolean,holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility = if (flag) View.VISIBLE else View.GONE
        holder.findView<CheckBox>(R.id.tv_identification).visibility = if (flag) View.GONE else View.VISIBLE
    }

}
