/*
 * Generic RecyclerView adapter that holds a mutable item list, inflates the single layout from
 * getLayoutId for every row and hands row filling to bindItem. setData, addData and clearData
 * change the list and then refresh every row, while setItems swaps the list without a refresh. A
 * row tap goes through onItemClick to the constructor callback with the row position and its item.
 */
package com.cydavan.activity.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(
    private val context: Context,
    private val itemClickListener: (position: Int, item: T) -> Unit
) : RecyclerView.Adapter<BaseListAdapter.BaseViewHolder>() {

    private var items: MutableList<T> = arrayListOf()

    /** 获取数据 */
    fun getItems(): MutableList<T> {
        return items
    }

    /** 重置数据 */
    fun setData(source: MutableList<T>) {
        // The caller's list is kept by reference, not copied, so later changes to source also
        // change what this adapter shows.
        items = source
        notifyDataSetChanged()
    }
    /** 替换数据（不刷新） */
    fun setItems(source: MutableList<T>) {
        // The RecyclerView is not notified, so it keeps showing the old rows until some notify
        // call runs.
        items = source
    }

    /** 获取数据总数 */
    override fun getItemCount(): Int = items.size

    /** 追加数据 */
    fun addData(source: MutableList<T>) {
        items.addAll(source)
        notifyDataSetChanged()
    }

    /** 清空数据 */
    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    /** 子类填充 item 数据 */
    abstract fun bindItem(holder: BaseViewHolder, item: T)

    /** 子类提供布局 id */
    abstract fun getLayoutId(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        // The click listener is set again on every bind because holders are reused across rows,
        // and each listener keeps the position it was bound with.
        holder.itemView.setOnClickListener { onItemClick(position, it) }
        bindItem(holder, item)
    }

    private fun onItemClick(position: Int, view: View) {
        itemClickListener(position, getItems()[position])
    }

    /** 简单 ViewHolder 封装，提供 findView<T> */
    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun <T : View> findView(id: Int): T = itemView.findViewById<T>(id)
    }
}
