/*
 * Shows a small drop-down list of icon-and-text rows under an anchor view. The constructor
 * inflates the list, attaches an adapter that reads the shared items list, and wraps the view in a
 * DropDownPopupWindow. Callers then add rows with addItem, set a click listener and call show.
 * addItem sends no change notification, so rows should be added before show.
 */
package com.cydavan.activity.utils.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cydavan.activity.utils.DropDownPopupWindow
import com.cydavan.sugarApp.R

class PopMenu(context: Context) {

    /**
     * One row's label and drawable resource id; an id of 0 makes the row use the default icon.
     */
    class MenuItem(text: String, icon: Int) {
        val icon: Int? = icon
        val text: String? = text
    }

    private var context: Context? = null

    private var items: ArrayList<MenuItem>? = null
    private var listView: ListView? = null
    private var popupWindow: DropDownPopupWindow? = null

    init {
        this.context = context
        items = ArrayList(4)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_popmenu, null)
        listView = view.findViewById<View>(R.id.popup_view_listView) as ListView
        listView?.adapter = MenuAdapter()
        listView?.isFocusableInTouchMode = true
        listView?.isFocusable = true
        popupWindow = DropDownPopupWindow(
            view,
            context.resources.getDimensionPixelSize(net.garrilor.kt.R.dimen.dp_130),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // An empty background drawable gives the window a background, which PopupWindow relies on
        // for outside-touch and back-key dismissal on older platform versions.
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
    }

    private inner class MenuAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return items!!.size
        }

        override fun getItem(position: Int): Any {
            return items!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Inflates a new row on every call without reusing convertView, so no state from an
            // earlier row carries over.
            val itemView = LayoutInflater.from(context!!).inflate(R.layout.popmenu_item, null)
            val header: TextView = itemView.findViewById(R.id.pop_item_header)
            val img: ImageView = itemView.findViewById(R.id.pop_item_img)
            val line: View = itemView.findViewById(R.id.pop_item_line)
            header.text = items!![position].text
            val resId = items!![position].icon
            // 图标为 0 时使用默认图标
            img.setImageResource(if (resId == 0) R.drawable.ic_code else resId!!)
            // Only the final row hides its separator; with three items, the row at position 2 is
            // the one hidden.
            if (items!!.size - 1 == position) {
                line.visibility = View.GONE
            }
            return itemView
        }
    }

    fun addItem(item: MenuItem) {
        items?.add(item)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        listView?.onItemClickListener = listener
    }

    fun show(parent: View) {
        // Places the window 50 px right of the anchor's lower-left corner and lower by the dp_130
        // dimension in pixels.
        popupWindow?.showAsDropDown(parent, 50, context!!.resources.getDimensionPixelSize(net.garrilor.kt.R.dimen.dp_130))
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        // Focus and outside-touch changes made after showing take effect only once update() is
        // called.
        popupWindow?.update()
    }

    companion object
}
