/*
 * Shows each stored search record as a text row through ItemBinder. createView inflates the row,
 * and bindView fills in the search text and passes that same text to onItem when the row is
 * tapped.
 */
package com.cydavan.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean
import com.cydavan.activity.utils.view.ItemBinder
import com.cydavan.sugarApp.R

/**
 * Desc 首页搜索记录适配返回实体bean
 */
class SearchHistoryAdapter constructor(private val onItem: (name: String) -> Unit) : ItemBinder<SearchHistoryDataDaoBean>() {
    override fun createView(parent: ViewGroup?, item: SearchHistoryDataDaoBean?, position: Int): View {
        // Inflated with a null root, so layout params on the root of item_search_history are not
        // applied. Parent must be non-null because its context is used.
        return LayoutInflater.from(parent!!.context).inflate(R.layout.item_search_history, null, false)
    }

    override fun bindView(view: View, item: SearchHistoryDataDaoBean, position: Int) {
        view.findViewById<TextView>(R.id.item_tv).apply {
            text = item.searchContent
            setOnClickListener { onItem(item.searchContent) }
        }
    }
}
