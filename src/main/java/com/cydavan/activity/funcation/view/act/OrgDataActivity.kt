/*
 * Shows a picker for organizations in a window that fills the width and the lower 45% of the
 * screen. The first page asks the presenter for the organization list. Tapping an item with
 * children opens another copy of this activity on top of it, with those children passed as JSON.
 * The select listener records orgId and orgLabel, and confirm sends a signature request with the
 * chosen organization. After the change succeeds, hideOrgList logs out, opens the home screen and
 * finishes every open org page and user-info page; "取消" finishes every org page.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.adapter.OrgDataAdapter
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.OrgView
import com.cydavan.activity.contract.SignatureRequestHandler
import com.cydavan.activity.data.bean.OrgData
import com.cydavan.activity.data.bean.SignatureParam
import com.cydavan.activity.funcation.presenter.SignaturePresenter
import com.cydavan.activity.listener.OrgSelectListener
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OrgDataActivity : BaseToolbarActivity<SignatureRequestHandler>(), OrgView {
    private lateinit var orgListAdapter: OrgDataAdapter
    /**
     * True only on the root page, which loads its list from the presenter and hides the back
     * arrow.
     */
    private var first = false
    private var orgChildList: ArrayList<OrgData> = ArrayList()
    private var title: String = ""
    /**
     * Set only by itemListener. While either one is empty, onConfirmClick refuses to send the
     * request.
     */
    var orgLabel: String  = ""
    var orgId: String  = ""
    override fun getLayoutResId(): Int  = R.layout.activity_orgdata
    /**
     * The dialog is created on first use and then shared by showProgress, hideProgress and
     * onDestroy.
     */
    private val loadingDialog2 by lazy { LoadingDialog(this) }

    private fun getLoadingDialog(): LoadingDialog = loadingDialog2

    override fun initData(bundle: Bundle?) {

    }

    private fun onBackClick(view: View) {
        finish()
    }
    companion object {
        fun launch(context: Activity, title: String, first: Boolean, data: String) {
            // Each nested page is started for a result with request code 10.
            context.startActivityForResult(
                Intent(context, OrgDataActivity::class.java).apply {
                    putExtra("title", title)
                    putExtra("first", first)
                    putExtra("children_org_data", data)
                }, 10
            )
        }
    }

    override fun initView() {
        val userId = SpHelper.getString("userId")
        // A missing title extra becomes the text "null".
        title = intent.getStringExtra("title").toString()
        first = intent.getBooleanExtra("first", false)

        val addOrgList1 = intent.getStringExtra("children_org_data")
        orgChildList = ArrayList<OrgData>()

        val addOrgList = addOrgList1

        // The back arrow shows only on nested pages, and the right-hand "取消" action closes the
        // whole chain of org pages.
        setupTitleBarWithRight(title, !first,  { onBackClick(it) },"取消",  { exitAllOrgActivities(it) },)
        setupWindowLayout()

        val itemClickCallback = { position: Int, data: OrgData ->

            if (data.children != null) {
                println("可以跳转下一页---")
                var gson = Gson()
                val listStr = gson.toJson(data.children)

                // The children JSON is saved in SpHelper under "children_org_list" and also passed
                // in the intent that the nested page parses.
                SpHelper.putString2("children_org_list", listStr)
                launch(this, data.label, false,listStr)
            }
            println("点击了---" + data.label + "id--" + data.id)
        }
        orgListAdapter = OrgDataAdapter(context = this,itemClickCallback);
        orgListAdapter.setOrgClickListener(this.itemListener )
        this.findViewById<RecyclerView>(ViewIds.orgRecyclerView).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(ViewIds.orgRecyclerView).adapter = this.orgListAdapter

        if (first) {
            presenter.requestOrgList()
        } else if (addOrgList != "") {
            var gson = Gson()
            orgChildList = gson.fromJson(
                addOrgList,
                object : TypeToken<ArrayList<OrgData?>?>() {}.type
            )
            println("------addList----$orgChildList")

            orgListAdapter.setData(orgChildList)
        }

        // userId is read once in initView and kept in this listener for the confirm request.
        this.findViewById<Button>(ViewIds.confirmButton).setOnClickListener { onConfirmClick(userId,it) }


    }

    /**
     * Set up when the activity is constructed, so it is already available when initView passes it
     * to the adapter.
     */
    private var itemListener: OrgSelectListener = object : OrgSelectListener {
        override fun onOrgSelected(bean: OrgData) {
            orgId = bean.id
            orgLabel = bean.label
        }

    }

    private fun onConfirmClick(userId:String,view: View) {
        // Both values must be non-empty, so the user has to pick an organization first.
        if (orgId != "" && orgLabel != ""){

            presenter.requestSignature(
                SignatureParam(
                    userId = userId,
                    nickName = null, autograph = null,
                    orgNo = orgId,
                    orgName = orgLabel
                )
            )
        }else{
            showMessage("请先选择一个机构")

        }
    }

    /**
     * 关闭所有机构选择页
     * @param view 触发视图
     */
    private fun exitAllOrgActivities(view: View) {
        // Goes through the whole activity stack and finishes every OrgDataActivity that is not
        // already finishing, this one included.
        for (ac in ActivityStackManager.getInstance().getActivityStack()) {
            println("----ac---$ac")
            if (!ac.isFinishing) {
                if (ac is OrgDataActivity) {
                    ac.finish()
                }
            }
        }

    }

    private fun setupWindowLayout() {
        val metrics = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(metrics)
        window.attributes.apply {
            // For example, a screen 2000 pixels high gives a window 900 pixels high at full screen
            // width.
            height = (metrics.heightPixels * 0.45).toInt()
            width = (metrics.widthPixels)
        }.run { window.attributes = this }
        window.setGravity(Gravity.BOTTOM)
    }


    override fun hideProgress() {
        getLoadingDialog().dismiss()

    }

    override fun showProgress() {
        getLoadingDialog().show()

    }

    /**
     * Shows the success message, logs out, starts the home screen, and then finishes every org
     * page and user-info page still open.
     */
    override fun hideOrgList() {
        showMessage("机构修改成功，请重新登录")

        ActionActivityUtil.logoutAndExit()

        HomeActivity.start(this, "");
        for (ac in ActivityStackManager.getInstance().getActivityStack()) {
            println("----ac---$ac")
            if (!ac.isFinishing) {
                if (ac is OrgDataActivity) {
                    ac.finish()
                }
                if (ac is UserInfoActivity) {
                    ac.finish()
                }
            }
        }
    }

    /**
     * On failure, or when the list is null, the adapter keeps what it already shows.
     */
    override fun showOrgList(success: Boolean, orgList: ArrayList<OrgData>?) {
        if (success) {
            if (orgList != null) {
                orgListAdapter.setData(orgList)

            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        //关闭加载框（避免内存泄漏）
        if (getLoadingDialog() != null) {
            getLoadingDialog().dismiss()
        }

    }

    override fun getPresenterClass(): Class<SignaturePresenter> {
        return SignaturePresenter::class.java
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun onResume() {
        super.onResume()
        // Clears the adapter's selection each time the page comes back to the front, for example
        // when a nested page on top of it closes.
        orgListAdapter.resetSelection()
    }
}
