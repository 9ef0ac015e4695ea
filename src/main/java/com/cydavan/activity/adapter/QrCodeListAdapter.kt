/*
 * Binds each QrCodeListBean into a row showing its code name. The check mark depends only on the
 * bean's isChecked flag, so changing the selection means updating the beans and rebinding.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.sugarApp.R

class QrCodeListAdapter(
    context: Context,
    onItem: (Int, QrCodeListBean) -> Unit
) : BaseListAdapter<QrCodeListBean>(context, onItem) {

    override fun getLayoutId(): Int = R.layout.item_qrcode_menu

    override fun bindItem(holder: BaseViewHolder, bean: QrCodeListBean) {
        holder.findView<TextView>(R.id.tv_name).text = bean.codeName
        val checkIcon = holder.findView<ImageView>(R.id.iv_checked)
        // GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
        checkIcon.visibility = if (bean.isChecked) View.VISIBLE else View.GONE
    }
}
