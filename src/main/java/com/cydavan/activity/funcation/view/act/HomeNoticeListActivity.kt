/*
 * Shows a list of notices in a RecyclerView and reloads it from the presenter on every onResume
 * with NoticeListParam("2"). The presenter answers through showNoticeDetail, which appends the
 * batch to noticeListData and hands that list to the adapter. Tapping a row opens
 * NoticeInfoActivity for that row's id with the type "notice".
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.NoticeListAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.NoticeDetailView
import com.cydavan.activity.contract.NoticeListActionPresenter
import com.cydavan.activity.data.bean.NoticeListData
import com.cydavan.activity.data.bean.NoticeListParam
import com.cydavan.activity.funcation.presenter.HomeNoticeListPresenter
import com.cydavan.sugarApp.R

class HomeNoticeListActivity : BaseToolbarActivity<NoticeListActionPresenter>(), NoticeDetailView {

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, HomeNoticeListActivity::class.java)

            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_homenoticelist
    private lateinit var  mNoticeListAdapter : NoticeListAdapter
    private var hasMore = false
    /**
     * Created in initView and cleared on each onResume, so the adapter holds only the latest load
     * and no copies from earlier visits.
     */
    private lateinit var noticeListData: ArrayList<NoticeListData>
    override fun getPresenterClass(): Class<HomeNoticeListPresenter> = HomeNoticeListPresenter::class.java

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("公告列表", true, backClickListener = {
            finish()
        })
    }

    override fun initView() {
        noticeListData = ArrayList()
        mNoticeListAdapter = NoticeListAdapter(this) { position, data ->
            NoticeInfoActivity.start(this,data.id,"notice")
        }

        findViewById<RecyclerView>(ViewIds.noticeList).apply {
            layoutManager = LinearLayoutManager(this@HomeNoticeListActivity)
            adapter = mNoticeListAdapter
        }

    }


    /**
     * The empty view is hidden and the list shown before the result is checked, so a failure or
     * null data leaves the list with its previous contents and no empty view. On success, hasMore
     * becomes whether the batch had rows: 3 notices give true, while 0 notices show the empty
     * layout.
     */
    override fun showNoticeDetail(isSuccess: Boolean, data: ArrayList<NoticeListData>?) {
        println("通知的数据-----")
        findViewById<ConstraintLayout>(ViewIds.emptyLayout).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.noticeList).visibility = View.VISIBLE
        hasMore = isSuccess
        if (isSuccess && data != null) {
            noticeListData.addAll(data)
            mNoticeListAdapter.setData(noticeListData)
            hasMore = data.isNotEmpty()
            if (!hasMore) {
                findViewById<ConstraintLayout>(ViewIds.emptyLayout).visibility = View.VISIBLE
            }
        }
    }
    override fun onResume(){
        super.onResume()
        noticeListData.clear()
        presenter.loadNoticeListPage(NoticeListParam("2"))
    }
    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    override fun showEmpty() {
    }


    override fun getActivity(): Activity = this
}
