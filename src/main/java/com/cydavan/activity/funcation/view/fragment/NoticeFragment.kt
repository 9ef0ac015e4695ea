/*
 * Displays notices in a RecyclerView inside a SmartRefreshLayout, requesting NoticeListParam("0")
 * both on load and on refresh. Item clicks open NoticeInfoActivity with the notice id and an empty
 * second argument. The presenter replies through showNoticeList, which ends the refresh animation
 * and either replaces the adapter's data or switches to the empty view, while hasMore records
 * whether the last reply held items.
 */
package com.cydavan.activity.funcation.view.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.BaseFragment
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.NoticeListAdapter
import com.cydavan.activity.contract.NoticeListPresenter
import com.cydavan.activity.contract.NoticeListView
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.funcation.presenter.NoticeFragmentPresenter
import com.cydavan.activity.funcation.view.act.NoticeInfoActivity
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.ArrayList

/**
 * The notice list is loaded in onViewReady and again on each pull to refresh; it has no load-more
 * handler, so each result replaces what is shown.
 */
class NoticeFragment : BaseFragment<NoticeListPresenter>(), NoticeListView {

    companion object {
        fun create(): NoticeFragment {
            val f = NoticeFragment()
            val args = Bundle()
            f.arguments = args
            return f
        }
    }

    /**
     * Overwritten on every showNoticeList call: first with the reply's flag, then with whether the
     * list was non-empty.
     */
    private var hasMore = false
    private lateinit var mNoticeListAdapter: NoticeListAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun getPresenterClass(): Class<NoticeFragmentPresenter> {
        return NoticeFragmentPresenter::class.java
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showEmpty() {
    }

    override fun onViewReady() {
        mNoticeListAdapter = NoticeListAdapter(requireContext()) { index, data ->
            val mActivity = requireActivity()
            NoticeInfoActivity.start(mActivity,data.id,"")
        }
        view!!.findViewById<RecyclerView>(ViewIds.noticeList).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(ViewIds.noticeList).adapter = mNoticeListAdapter
        // Pull to refresh repeats the initial request; the resulting showNoticeList call ends the
        // refresh animation.
        view!!.findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).setOnRefreshListener {
            presenter.loadNoticeList(NoticeListParam("0"))
        }
        //加载数据
        presenter.loadNoticeList(NoticeListParam( "0"))
    }

    override fun showNoticeList(hasMore: Boolean, list: ArrayList<NoticeListData>?) {
        System.out.println("通知的数据-----")
        // Ending both animations before touching the list stops the indicator spinning whatever
        // the reply holds.
        if (view!!.findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).isRefreshing()) {
            view!!.findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).finishRefresh()
        }
        if (view!!.findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).isLoading()) {
            view!!.findViewById<SmartRefreshLayout>(ViewIds.noticeRefresh).finishLoadMore()
        }
        // The list is made visible and the empty view hidden first, so each branch below only
        // changes what differs.
        view!!.findViewById<ConstraintLayout>(ViewIds.noticeEmpty).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ViewIds.noticeList).visibility = View.VISIBLE
        this.hasMore = hasMore
        // A non-null list with hasMore replaces the adapter data; an empty one, e.g. zero items,
        // flips hasMore to false and overlays the empty view while the list stays visible.
        if (hasMore && list != null) {
            mNoticeListAdapter.setData(list)
            this.hasMore = list.isNotEmpty()
            if (!this.hasMore) {
                view!!.findViewById<ConstraintLayout>(ViewIds.noticeEmpty).visibility = View.VISIBLE
            }
        }else if (hasMore && list != null) {
            mNoticeListAdapter.addData(list)
            this.hasMore = list.isNotEmpty()
        }else{
            this.hasMore = false
            view!!.findViewById<ConstraintLayout>(ViewIds.noticeEmpty).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(ViewIds.noticeList).visibility = View.GONE
        }
    }
}
