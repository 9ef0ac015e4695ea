/*
 * Shows one notice or message in detail, with its title, date, HTML body and attached files,
 * loaded by id through the presenter. start passes the id and a source flag as extras, and
 * initData turns them into the toolbar title and a NoticeInfoParam. initView sends that param to
 * the presenter, and the reload area sends it again. showNoticeInfo fills the views or shows the
 * reload area. When the notice carries an event name, tapping the content requests a menu list,
 * which showMenuList passes to MenuList.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.data.bean.AppInfoParam
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.data.bean.NoticeInfoData
import com.cydavan.activity.data.bean.NoticeInfoParam
import com.cydavan.activity.funcation.presenter.NoticeInfoPresenter
import com.cydavan.activity.adapter.NoticeFileAdapter
import com.cydavan.activity.contract.HomePresenter
import com.cydavan.activity.contract.HomeView
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R

class NoticeInfoActivity : BaseToolbarActivity<HomePresenter>(), HomeView {
    //公告详情
    private lateinit var noticeParam: NoticeInfoParam
    /**
     * Keeps its initial value when no id extra is passed; initData builds noticeParam from it.
     */
    private var noticeId = ""
    private var title = ""
    private lateinit var noticeFileAdapter: NoticeFileAdapter

    companion object {
        /**
         * A from value of "notice" gives the notice title; any other value gives the message
         * title.
         */
        fun start(context: Activity, id: String, from:String) {
            val intent = Intent(context, NoticeInfoActivity::class.java)
            intent.putExtra("id",id)
            intent.putExtra("from",from)
            println("-------from-----${from}")
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_notice_info

    override fun getPresenterClass(): Class<NoticeInfoPresenter> = NoticeInfoPresenter::class.java

    override fun initData(bundle: Bundle?) {
        // toString turns a missing extra into the text "null", which falls through to the message
        // title.
        val from = intent.getStringExtra("from").toString()
        title = if(from == "notice"){
            "公告详情"
        } else {
            "消息详情"
        }
        println("----------title-----${title}")
        setupTitleBarSimple(title, true) { onBackClick(it) }

        if (intent.hasExtra("id")) {
            noticeId = intent.getStringExtra("id")!!
        }
        // noticeParam is lateinit and is read by initView and onReloadClick, so it must be set
        // before they run.
        noticeParam = NoticeInfoParam(noticeId)
    }

    override fun initView() {
        // Tapping a file opens the PDF screen with that file's name and id plus this notice's id.
        noticeFileAdapter = NoticeFileAdapter(this) { _, data ->
            NoticePdfInfoActivity.launch(
                this,
                data.fileName,
                data.id,
                noticeId
            )
        }
        val typeBondedDevices = findViewById<RecyclerView>(ViewIds.noticeFileList)
        typeBondedDevices.layoutManager = LinearLayoutManager(this)
        typeBondedDevices.adapter = noticeFileAdapter

        val loadingNoticeInfo = findViewById<ConstraintLayout>(ViewIds.reloadLayout)
        // The reload area sends the same request again; it is visible only after a failed load.
        loadingNoticeInfo.setOnClickListener {
            onReloadClick(it)
        }

        presenter.loadNoticeInfo(noticeParam)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onReloadClick(view: View) {
        presenter.loadNoticeInfo(noticeParam)
    }

    private fun requestAppInfo(appName:String) {

        LogUtils3.logVerbose(appName)
        val params = AppInfoParam(appName);
        presenter.loadMenuList(params)

    }

    private fun onNoticeEventClick(it: NoticeInfoData, view: View) {
        // This handler is attached only when noticeEvent is non-empty, so the non-null assertion
        // holds for listeners set by showNoticeInfo.
        val noticeEvent = it.noticeEvent!!
        requestAppInfo(noticeEvent)
    }

    @SuppressLint("SetTextI18n")
    override fun showNoticeInfo(success: Boolean, data: NoticeInfoData?) {
        if (success && data != null) {
            findViewById<ConstraintLayout>(ViewIds.noticeContentLayout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.reloadLayout).visibility = View.GONE
            // The file list is made visible only when files exist; a successful load without files
            // leaves it as it was.
            if (!data.noticeFiles.isNullOrEmpty()) {
                findViewById<RecyclerView>(ViewIds.noticeFileList).visibility = View.VISIBLE
                noticeFileAdapter.setData(data.noticeFiles!!)
            }
            if (!data.noticeEvent.isNullOrEmpty()) {
                // A later successful load with an event replaces this listener; one without an
                // event leaves the old listener in place.
                findViewById<ConstraintLayout>(ViewIds.noticeContentLayout).setOnClickListener {
                    onNoticeEventClick(data,it)
                }
            }
            findViewById<TextView>(ViewIds.noticeTitleText).text = data.noticeTitle
            findViewById<TextView>(ViewIds.noticeDateText).text = "发布时间：${data.noticeDate}"
            // The body is parsed as HTML, so tags in noticeContent render as text styling.
            findViewById<TextView>(ViewIds.noticeContentText).text =
                Html.fromHtml(data.noticeContent)
        } else {
            // A failed load or null data hides the content and the file list and shows the reload
            // area.
            findViewById<ConstraintLayout>(ViewIds.noticeContentLayout).visibility = View.GONE
            findViewById<RecyclerView>(ViewIds.noticeFileList).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.reloadLayout).visibility = View.VISIBLE
        }
    }

    override fun getActivity(): Activity = this

    override fun showMenuList(success: Boolean, menuListBean: MenuListBean?) {
        if(menuListBean!=null) {
            // A non-null bean is passed on whatever the success flag says; only a null bean shows
            // the error message.
            MenuList.screenLessFiveBean(this, menuListBean, null)
        } else {
            showMessage("系统错误！请重试")
        }

    }
}
