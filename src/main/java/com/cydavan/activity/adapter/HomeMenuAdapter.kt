/*
 * Binds home menu entries with a name, an icon and an edit badge, and lets setEditMode change the
 * edit state at runtime. Entries without an appIcon get a theme-dependent fallback drawable on a
 * red background; the rest load appIcon with Glide. editMode with checkable marks every item with
 * "-", and editMode alone shows "+" or the cover according to bean.isSelected.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class HomeMenuAdapter(
    context: Context,
    private var editMode:Boolean = false,
    private var checkable:Boolean = false,
    private val onItem: (Int, MenuListBean) -> Unit
) : BaseListAdapter<MenuListBean>(context, onItem) {

    private var context: Context = context
    /**
     * Read once at construction, so a theme change reaches this adapter only through a new
     * instance.
     */
    private var theme = SpHelper.getString("default", "default")

    fun isEditMode() = editMode

    /**
     * Sets both flags together and rebinds every row, so the badges match the new mode.
     */
    fun setEditMode(mode: Boolean, checkable: Boolean) {
        editMode = mode
        this.checkable = checkable
        notifyDataSetChanged()
    }

    override fun bindItem(holder: BaseViewHolder, bean: MenuListBean) {
        holder.findView<TextView>(R.id.tv_menu).text = bean.appName
        // Unknown theme values fall back to ic_menu_8, the same as default, empty or red; for
        // example, "blue" gives blueblue_more.
        val drawable = if (theme == "default" || theme == "" || theme == "red"  ) {
            R.drawable.ic_menu_8
        } else if (theme == "blue") {
            R.drawable.blueblue_more
        } else if (theme == "bluebird") {
            R.drawable.blue_more
        } else if (theme == "green") {
            R.drawable.new_green_more
        } else {
            R.drawable.ic_menu_8
        }

        // A null or blank appIcon skips Glide and shows the themed drawable on the red_icon_theme
        // background.
        if(bean.appIcon.isNullOrBlank()){
            holder.findView<ImageView>(R.id.iv_menu).setImageResource(drawable)
            holder.findView<ImageView>(R.id.iv_menu).setBackgroundResource(R.color.red_icon_theme)
        }else{
            Glide.with(context)
                .load(bean.appIcon)
                .placeholder(R.drawable.ic_menu_6)
                .into(holder.findView<ImageView>(R.id.iv_menu))
        }

        if (editMode && checkable) {
            bindUncheckedState(true, holder)
        } else if (editMode) {
            bindCheckedState(bean.isSelected, holder)
        } else {
            bindUncheckedState(false, holder)
        }

    }

    /**
     * Always hides the cover; when isVisible is true, it shows a "-" badge on a gray circle.
     */
    fun bindUncheckedState(isVisible: Boolean,holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility = View.GONE
        holder.findView<TextView>(R.id.tv_identification).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        holder.findView<TextView>(R.id.tv_identification).text = "-"
        holder.findView<TextView>(R.id.tv_identification).setBackgroundResource(R.drawable.bg_circular_gray)
    }

    /**
     * Selected beans show the cover with no badge; unselected ones show a "+" badge.
     */
    fun bindCheckedState(isVisible: Boolean, holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        holder.findView<TextView>(R.id.tv_identification).visibility =
            if (isVisible) View.GONE else View.VISIBLE
        holder.findView<TextView>(R.id.tv_identification).text = "+"
    }

    override fun getLayoutId(): Int = R.layout.item_home_menu
}
