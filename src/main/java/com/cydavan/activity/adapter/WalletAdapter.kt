/*
 * Shows wallet trade records, one per row: the description, the date, a signed amount and the
 * balance after the trade.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.widget.TextView

import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.TradeListData

import net.garrilor.kt.R

class WalletAdapter(context: Context, private val onItem:(pos:Int,data: TradeListData)->Unit): BaseListAdapter<TradeListData>(context,onItem) {
    override fun bindItem(holder: BaseViewHolder, bean: TradeListData) {
        // tv_title is taken from net.garrilor.kt.R, while the other ids come from the app's own R.
        holder.findView<TextView>(R.id.tv_title).text = bean.tradeDesc
        holder.findView<TextView>(com.cydavan.sugarApp.R.id.tv_date).text = bean.createDate
        // tradeType "0" gets a plus sign, so an amount of "12.50" shows as "+12.50". Any other
        // type, including null, shows "-12.50".
        holder.findView<TextView>(com.cydavan.sugarApp.R.id.tv_num).text = if ("0" == bean.tradeType) "+${bean.tradeAmount}" else "-${bean.tradeAmount}"
        holder.findView<TextView>(com.cydavan.sugarApp.R.id.tv_balance).text = bean.accountBalance
    }

    override fun getLayoutId(): Int {
        return com.cydavan.sugarApp.R.layout.item_wallet
    }
}
