/*
 * Binds each MessageListData to a row with title, creation date and content, handing onItem to
 * BaseListAdapter.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.widget.TextView
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.MessageListData
import net.garrilor.kt.R

class MessageListAdapter(context: Context,onItem:(position:Int,bean:MessageListData)->Unit):
    BaseListAdapter<MessageListData>(context,onItem) {

    override fun bindItem(holder: BaseViewHolder, bean: MessageListData) {
        // The title id comes from net.garrilor.kt.R, while the other ids and the layout come from
        // com.cydavan.sugarApp.R.
        holder.findView<TextView>(R.id.tv_title).text = bean.msgTitle
        holder.findView<TextView>(com.cydavan.sugarApp.R.id.tv_date).text = bean.createDate
        holder.findView<TextView>(com.cydavan.sugarApp.R.id.tv_content).text = bean.msgContent
    }

    override fun getLayoutId(): Int = com.cydavan.sugarApp.R.layout.item_message
}
