/*
 * Presents a bottom sheet list of QR code entries where tapping an entry makes it the only checked
 * one, and confirm returns the checked entry to onItem. The dialog keeps a reference to the
 * caller's list, not a copy. The adapter's click callback and updateData both rewrite isChecked on
 * those shared beans, then give the list back to the adapter and refresh it. The close button
 * dismisses without calling onItem.
 */
package com.cydavan.activity.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.activity.adapter.QrCodeListAdapter
import com.cydavan.sugarApp.R

class QrCodeListDialog (
    context: Context,
    mDataList: ArrayList<QrCodeListBean>,
    private val cancelable: Boolean = true,
    private val onItem: (QrCodeListBean) -> Unit
) :
    Dialog(context) {

    private lateinit var menuAdapter: QrCodeListAdapter
    private var dataList = ArrayList<QrCodeListBean>()

    /**
     * Returns the first bean with isChecked set, else the first item. For example, with none
     * checked it picks list[0], and an empty list throws IndexOutOfBoundsException.
     */
    private fun findCheckedBean(list: List<QrCodeListBean>): QrCodeListBean {
        list.forEach {
            if (it.isChecked) return it
        }
        return list[0]
    }

    /**
     * Sets isChecked only at position. For three items and position 1 the flags become false,
     * true, false, and a position outside the list clears all of them.
     */
    private fun setCheckedPosition(list: List<QrCodeListBean>, position: Int) {
        list.forEachIndexed { index, qr ->
            qr.isChecked = index == position
        }
    }

    override fun show() {

        // The layout is set again just before showing, so the sheet spans the full width and its
        // height follows the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        super.show()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(net.garrilor.kt.R.color.transparent)
        window?.setDimAmount(0f)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.let { lp ->
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = lp
        }
        setContentView(View.inflate(this.context, R.layout.dialog_qrcode_list, null))

        dataList = mDataList
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        menuAdapter = QrCodeListAdapter(context) { pos, _ ->
            setCheckedPosition(dataList, pos)
            menuAdapter.setItems(dataList)
            menuAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(ViewIds.confirmButton).setOnClickListener {
            onItem.invoke(findCheckedBean(dataList))
            dismiss()
        }
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            dismiss()
        }

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        menuAdapter.setItems(dataList)
        recyclerView.adapter = menuAdapter

        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    public fun updateData(mDataList: ArrayList<QrCodeListBean>){
        dataList = mDataList
        setCheckedPosition(mDataList, 0)
        menuAdapter.setItems(dataList)
        menuAdapter.notifyDataSetChanged()
    }

}
