/*
 * Binds menu entries with a name, a Glide-loaded icon and an edit badge, on top of
 * BaseListAdapter. The placeholder icon is picked by matching substrings of appIcon. editMode and
 * checkable together choose one of three badge states. Both flags are fixed when the adapter is
 * created, since no setter for them is declared here.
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

class HeadMenuAdapter(
    context: Context,
    private var editMode:Boolean = false,
    private var checkable:Boolean = false,
    private val onMenuItem: (Int, MenuListBean) -> Unit
) : BaseListAdapter<MenuListBean>(context, onMenuItem) {

    private var context: Context = context
    private var theme = SpHelper.getString("default", "default")

    override fun bindItem(holder: BaseViewHolder, bean: MenuListBean) {
        holder.findView<TextView>(R.id.tv_menu).text = bean.appName
        if (theme == "default" || theme == "" || theme == "red"  ) {
            R.drawable.ic_menu_6
        } else if (theme == "blue") {
            R.drawable.ic_menu_6
        } else if (theme == "bluebird") {
            R.drawable.ic_menu_6
        } else if (theme == "green") {
            R.drawable.ic_menu_6
        }
        // 后面匹配到的图标优先
        var drawable = if (bean.appIcon?.contains("pic") == true) R.drawable.ic_gallery else R.drawable.ic_menu_6
        if (bean.appIcon?.contains("icon_qr_code") == true) drawable = R.drawable.ic_code
        if (bean.appIcon?.contains("icon_myId") == true) drawable = R.drawable.ic_my_card
        if (bean.appIcon?.contains("icon_feedback") == true) drawable = R.drawable.ic_cs
        if (bean.appIcon?.contains("icon_add") == true) drawable = R.drawable.icon_add
        // The placeholder stays on screen until Glide delivers appIcon, so the row shows a
        // drawable while loading.
        Glide.with(context)
            .load(bean.appIcon)
            .placeholder(drawable)
            .into(holder.findView<ImageView>(R.id.iv_menu))

        // editMode plus checkable puts a "-" badge on every item; editMode alone shows each bean's
        // isSelected state; otherwise the badge is hidden.
        if (editMode && checkable) {
            bindEditingState(true, holder)
        } else if (editMode) {
            bindSelectableState(bean.isSelected, holder)
        } else {
            bindEditingState(false, holder)
        }
    }

    /**
     * Always hides the cover; when isVisible is true, it shows a "-" badge on a gray circle.
     */
    fun bindEditingState(isVisible: Boolean,holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility = View.GONE
        holder.findView<TextView>(R.id.tv_identification).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        holder.findView<TextView>(R.id.tv_identification).text = "-"
        holder.findView<TextView>(R.id.tv_identification).setBackgroundResource(R.drawable.bg_circular_gray)
    }

    /**
     * A selected bean gets the cover and no badge, while an unselected one gets a "+" badge. The
     * badge background is not set here.
     */
    fun bindSelectableState(isVisible: Boolean, holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        holder.findView<TextView>(R.id.tv_identification).visibility =
            if (isVisible) View.GONE else View.VISIBLE
        holder.findView<TextView>(R.id.tv_identification).text = "+"
    }

    override fun getLayoutId(): Int = R.layout.item_head_menu
}
