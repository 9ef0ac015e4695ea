/*
 * Shows each NoticeInfoData.NoticeFile as a row holding only its fileName, and passes onItem on to
 * BaseListAdapter.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.widget.TextView
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.NoticeInfoData
import com.cydavan.sugarApp.R

class NoticeFileAdapter(context: Context, onItem: (Int, NoticeInfoData.NoticeFile) -> Unit)
    : BaseListAdapter<NoticeInfoData.NoticeFile>(context, onItem) {

    override fun bindItem(holder: BaseViewHolder, bean: NoticeInfoData.NoticeFile) {
        holder.findView<TextView>(R.id.tv_filename).text = bean.fileName
    }

    override fun getLayoutId(): Int = R.layout.item_notice_file
}
