/*
 * Binds notice rows with title, date and summary, plus a tip icon driven by readStatus.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.sugarApp.R

class NoticeListAdapter(context: Context, onItem: (Int, NoticeListData) -> Unit)
    : BaseListAdapter<NoticeListData>(context, onItem) {

    override fun bindItem(holder: BaseViewHolder, bean: NoticeListData) {
        // Compared as a string: only a readStatus equal to "0" shows the icon, and null or any
        // other value hides it.
        holder.findView<ImageView>(R.id.iv_tips).visibility =
            if ("0" == bean.readStatus) View.VISIBLE else View.GONE
        // The title id is taken from net.garrilor.kt.R, the others from com.cydavan.sugarApp.R.
        holder.findView<TextView>(net.garrilor.kt.R.id.tv_title).text = bean.noticeTitle
        holder.findView<TextView>(R.id.tv_date).text = bean.noticeDate
        holder.findView<TextView>(R.id.tv_content).text = bean.noticeSummary
    }

    override fun getLayoutId(): Int = R.layout.item_notice
}
