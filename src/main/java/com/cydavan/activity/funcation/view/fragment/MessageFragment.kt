/*
 * Shows a paged message list: onViewReady builds the adapter, hooks load-more to loadNextPage and
 * requests page 1, and item clicks open MessageInfoActivity with the message's title, date and
 * content. The presenter answers through showMessages, which ends any refresh or load-more
 * animation and then replaces, appends or empties the list according to hasMore, listParam.pageNum
 * and the returned list. hasMore and listParam are the paging state both paths share.
 */
package com.cydavan.activity.funcation.view.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.BaseFragment
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.MessageListAdapter
import com.cydavan.activity.contract.MessageListView
import com.cydavan.activity.contract.MessageRequestHandler
import com.cydavan.activity.data.bean.MessageListData
import com.cydavan.activity.data.bean.MessageListParam
import com.cydavan.activity.funcation.presenter.MessagePresenter
import com.cydavan.activity.funcation.view.act.MessageInfoActivity
import com.cydavan.sugarApp.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.util.ArrayList

class MessageFragment : BaseFragment<MessageRequestHandler>(), MessageListView {

    private lateinit var mMessageListAdapter: MessageListAdapter
    /**
     * Paging flag from the last showMessages call; loadNextPage advances listParam.pageNum only
     * while it is true, otherwise it requests the same page again.
     */
    private var hasMore = false
    /**
     * Request parameters reused and mutated across load-more calls; showMessages compares its
     * pageNum with 1 to tell a first page from later ones.
     */
    private var listParam = MessageListParam()
    companion object {
        fun create(): MessageFragment {
            val f = MessageFragment()
            val args = Bundle()
            f.arguments = args
            return f
        }
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage(event: RefreshLayout) {
        if (hasMore) {
            listParam.pageNum = listParam.pageNum + 1
            System.out.println("--pageNum---"+listParam.pageNum)
        }
        presenter.requestMessages(listParam)
    }
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showEmptyState() {
    }

    override fun showMessages(hasMore: Boolean, list: ArrayList<MessageListData>?) {
        System.out.println("---获取到了数据----")
        if (list != null) {
            System.out.println("=-----list.size---"+list.size)
        }
        // Ending both animations first stops the indicators whichever branch below runs.
        if (view!!.findViewById<SmartRefreshLayout>(ViewIds.messageRefresh).isRefreshing()) {
            view!!.findViewById<SmartRefreshLayout>(ViewIds.messageRefresh).finishRefresh()
        }
        if (view!!.findViewById<SmartRefreshLayout>(ViewIds.messageRefresh).isLoading()) {
            view!!.findViewById<SmartRefreshLayout>(ViewIds.messageRefresh).finishLoadMore()
        }
        view!!.findViewById<ConstraintLayout>(ViewIds.messageEmpty).visibility = View.GONE
        view!!.findViewById<RecyclerView>(ViewIds.messageList).visibility = View.VISIBLE
        this.hasMore = hasMore
        // First page: replace the adapter's data; an empty list here sets hasMore false and shows
        // the empty view.
        if (hasMore && listParam.pageNum==1 && list != null) {
            mMessageListAdapter.setData(list)
            this.hasMore = list.isNotEmpty()
            if (!this.hasMore) {
                view!!.findViewById<ConstraintLayout>(ViewIds.messageEmpty).visibility = View.VISIBLE
            }
        }else if (hasMore && list != null) {
            mMessageListAdapter.addData(list)
            this.hasMore = list.isNotEmpty()
        }else{
            if (listParam.pageNum == 1){
                this.hasMore = false
                view!!.findViewById<ConstraintLayout>(ViewIds.messageEmpty).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(ViewIds.messageList).visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun getPresenterClass(): Class<MessagePresenter> {
        return MessagePresenter::class.java
    }

    /**
     * The initial request passes its own MessageListParam(1, 10), so listParam is not changed
     * until the first load-more.
     */
    override fun onViewReady() {
        val context = requireContext()
        mMessageListAdapter = MessageListAdapter(context) { index, data ->
            System.out.println("---点击了---" + data.id)
            val activity = requireActivity()
            MessageInfoActivity.start(activity, data.msgTitle,data.createDate,data.msgContent)
        }
        view!!.findViewById<RecyclerView>(ViewIds.messageList).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(ViewIds.messageList).adapter = mMessageListAdapter
        view!!.findViewById<SmartRefreshLayout>(ViewIds.messageRefresh).setOnLoadMoreListener {
            loadNextPage(it)
        }
        //加载数据
        presenter.requestMessages(MessageListParam(1,10))
    }
}
