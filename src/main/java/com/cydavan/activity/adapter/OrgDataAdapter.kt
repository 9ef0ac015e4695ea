/*
 * Shows OrgData entries as rows with a label, an arrow that appears when the entry has children,
 * and a check icon, keeping at most one row selected. Tapping a check icon stores that row's
 * position in selectedPosition, rebinds every row and hands the row's OrgData to the listener from
 * setOrgClickListener. onBindViewHolder then gives the select image to the row whose position
 * matches, and resetSelection restores the 999 sentinel.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.listener.OrgSelectListener
import com.cydavan.sugarApp.R

class OrgDataAdapter(
    context: Context,
    onItem: (Int, OrgData) -> Unit
) : BaseListAdapter<OrgData>(context, onItem) {

    private var orgClickListener: OrgSelectListener? = null
    // 999 means that no item is selected
    private var selectedPosition = 999

    override fun getLayoutId(): Int = R.layout.item_orgdata

    override fun bindItem(holder: BaseViewHolder, bean: OrgData) {
        holder.findView<TextView>(R.id.tv_label).text = bean.label
        // Only a null children value hides the arrow; an empty list still shows it.
        bean.children.let {
            if (it == null) {
                holder.findView<ImageView>(R.id.image_next).visibility = View.GONE
            } else {
                holder.findView<ImageView>(R.id.image_next).visibility = View.VISIBLE
            }
        }
        // Reset on every bind because holders are reused; without it a recycled row could keep the
        // select image.
        holder.findView<ImageView>(R.id.iv_check).setImageResource(R.drawable.unselect)

        holder.findView<ImageView>(R.id.iv_check).setOnClickListener {
            selectedPosition = holder.layoutPosition
            holder.findView<ImageView>(R.id.iv_check).setImageResource(R.drawable.select)
            // Rebinds all rows so onBindViewHolder compares each one against the new
            // selectedPosition.
            notifyDataSetChanged()
            println("-1--选中layoutPosition---:${holder.layoutPosition}")
            println("-1--选中adapterPosition---:${holder.adapterPosition}")
            orgClickListener?.onOrgSelected(bean)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position == selectedPosition) {
            println("-----xua$selectedPosition")
            holder.findView<ImageView>(R.id.iv_check).setImageResource(R.drawable.select)
        } else {
            holder.findView<ImageView>(R.id.iv_check).setBackgroundResource(R.drawable.unselect)
        }


    }

    fun setOrgClickListener(orgOnclickListener: OrgSelectListener) {
        orgClickListener = orgOnclickListener
    }
    fun resetSelection() {
        selectedPosition = 999
        notifyDataSetChanged()
    }
}
