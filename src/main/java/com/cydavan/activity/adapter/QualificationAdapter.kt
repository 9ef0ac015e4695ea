/*
 * Renders one qualification per row: its name, then a validity range split across two TextViews,
 * one for the start date and one for the end date.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.widget.TextView

import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.QualificationBean
import com.cydavan.sugarApp.R

/**
 * 资质信息列表适配器
 */
class QualificationAdapter(context: Context, onItem:(pos:Int,data: QualificationBean)->Unit): BaseListAdapter<QualificationBean>(context,onItem) {
    override fun bindItem(holder: BaseViewHolder, bean: QualificationBean) {
        println("---aaaaaaaa--" + bean.quaName)
         holder.findView<TextView>(R.id.certName).setText(bean.quaName)
         // The opening parenthesis is added here and the closing one is appended to the end date
         // below, so the two TextViews together read as one bracketed range.
         holder.findView<TextView>(R.id.startTime).setText("(有效期"+bean.quaStartDate)
         holder.findView<TextView>(R.id.endTime).setText("至"+bean.quaEndDate+")")
    }

    override fun getLayoutId(): Int {
        return R.layout.item_qualification
    }
}
