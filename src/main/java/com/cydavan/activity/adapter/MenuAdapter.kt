/*
 * Binds menu entries into icon-and-label cells on top of BaseListAdapter, which supplies the
 * items, the holder and the onItem callback. Each icon is the entry's appIcon loaded with Glide,
 * or a drawable chosen by theme when appIcon is blank. In limited mode the visible cells are
 * capped at maxVisibleCount, and overflowCount reports how many entries are hidden. Setting
 * showTag or turning the limit on or off redraws the whole list.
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

class MenuAdapter(
    context: Context,
    showTag: Boolean = false,
    onItem: (Int, MenuListBean) -> Unit,
) : BaseListAdapter<MenuListBean>(context, onItem) {

    // 修改后刷新列表
    var showTag: Boolean = showTag
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var menuContext: Context = context

    private val maxVisibleCount: Int = 5         // 最多显示几个
    private var limited: Boolean = true            // 是否受限制模式

    fun enableLimit() {
        limited = true
        notifyDataSetChanged()
    }

    fun disableLimit() {
        limited = false
        notifyDataSetChanged()
    }
    override fun bindItem(holder: BaseListAdapter.BaseViewHolder, bean: MenuListBean) {
        holder.findView<TextView>(R.id.tv_menu).text = bean.appName
        // The value SpHelper returns for key "default" picks the fallback image: "bluebird",
        // "blue" and "green" each select their own drawable, and any other value keeps ic_menu_8.
        val imgRes = SpHelper.getString("default", "default")
        var imgUrl = R.drawable.ic_menu_8

        when (imgRes) {
            "bluebird" -> imgUrl = R.drawable.blue_more
            "blue" -> imgUrl = R.drawable.blueblue_more
            "green" -> imgUrl = R.drawable.new_green_more

        }

        var ic = R.drawable.ic_menu_6
        // A null appIcon matches nothing and keeps ic_menu_6. Later matches override earlier ones, so
        // "pic" plus "icon_add" ends as icon_add.
        if (bean.appIcon?.contains("pic") == true) ic = R.drawable.ic_gallery
        if (bean.appIcon?.contains("icon_qr_code") == true) ic = R.drawable.ic_code
        if (bean.appIcon?.contains("icon_myId") == true) ic = R.drawable.ic_my_card
        if (bean.appIcon?.contains("icon_feedback") == true) ic = R.drawable.ic_cs
        if (bean.appIcon?.contains("icon_add") == true) ic = R.drawable.icon_add
        // A blank appIcon shows the theme image on a red background. Otherwise ic serves only as
        // Glide's placeholder while the URL loads.
        if (bean.appIcon.isNullOrBlank()) {
            holder.findView<ImageView>(R.id.iv_menu).setImageResource(imgUrl)
            holder.findView<ImageView>(R.id.iv_menu).setBackgroundResource(R.color.red_icon_theme)
        }
        else {
            Glide.with(menuContext)
                .load(bean.appIcon)
                .placeholder(ic)
                .into(holder.findView(R.id.iv_menu))
        }

        // This runs on every bind because recycled holders keep the previous entry's visibility.
        if (showTag) {
            setIdentificationVisible(true, holder)
        } else {
            setIdentificationVisible(false, holder)
        }

    }

    /**
     * The cover image is always hidden and the label is always reset to "-" on a gray circle; only
     * the label's visibility depends on show.
     */
    fun setIdentificationVisible(show: Boolean, holder: BaseViewHolder) {
        holder.findView<ImageView>(R.id.iv_menu_cover).visibility = View.GONE
        val tv = holder.findView<TextView>(R.id.tv_identification)
        tv.visibility = if (show) View.VISIBLE else View.GONE
        tv.text = "-"
        tv.setBackgroundResource(R.drawable.bg_circular_gray)
    }

    /**
     * This counts the entries beyond the cap: 7 items give 2, and 3 items give 0. It does not
     * check limited or showTag.
     */
    val overflowCount: Int
        get() {
            return if (getItems().size >= maxVisibleCount) {
                getItems().size - maxVisibleCount
            } else 0
        }

    override fun getItemCount(): Int {
        // The count is capped only when all three conditions hold. With 8 items this returns 5,
        // but with showTag true or after disableLimit it returns 8.
        if (limited && getItems().size >= maxVisibleCount && !showTag) {
            return maxVisibleCount
        }
        return super.getItemCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_menu
    }
}
