/*
 * Shows a menu entry's web page and records when it opened and how long it stayed visible. The
 * companion launchers put a MenuListBean and an optional link into the intent. initData then picks
 * the URL to load and records a start for a non-empty appId. onResume stamps resumeTime and each
 * onPause reports the span since that stamp, so the two hooks rely on running in that order. Image
 * picks for requests 1003 and 1004 come back through onActivityResult and go to the callback held
 * in Constant.
 */
package com.cydavan.activity.funcation.view.applets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cydavan.activity.base.BaseRootLayoutActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.MenuView2
import com.cydavan.activity.contract.ServicePresenter
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.funcation.presenter.AppletsPresenter
import com.cydavan.activity.utils.PhotoPicker
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R
import java.io.File

class Applets4Activity : BaseRootLayoutActivity<ServicePresenter>(),
    MenuView2 {

    private var menuBean: MenuListBean? = null
    /**
     * Time of the latest onResume in milliseconds; it stays 0 until the first resume.
     */
    private var resumeTime: Long = 0

    companion object {

        /**
         * Launches with only the bean, so initData falls back to appBaseUrl; the caller gets the
         * result under Constant.APPLETS_RESULT_CODE.
         */
        fun start(context: Activity,bean: MenuListBean) {
            val intent = Intent(context, Applets4Activity::class.java)
            intent.putExtra("BEAN", bean)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivityForResult(intent, Constant.APPLETS_RESULT_CODE)
            context.overridePendingTransition(
                R.anim.activity_push_bottom_in,
                R.anim.activity_push_none
            )
        }
        /**
         * Adds a link that initData loads in place of appBaseUrl whenever the link is non-empty.
         */
        fun startWithLink(context: Activity,bean: MenuListBean,toLink:String) {
            val intent = Intent(context, Applets4Activity::class.java)
            intent.putExtra("BEAN", bean)
            intent.putExtra("TO_LINK", toLink)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivityForResult(intent, Constant.APPLETS_RESULT_CODE)
            context.overridePendingTransition(
                R.anim.activity_push_bottom_in,
                R.anim.activity_push_none
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_applets
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        menuBean = intent.getParcelableExtra<MenuListBean>("BEAN")
        var toLink = if (intent.hasExtra("TO_LINK")) intent.getStringExtra("TO_LINK") else ""

        val bean = menuBean
        // A missing TO_LINK reads as "", so appBaseUrl loads only when no link was given. A
        // non-empty link loads even with a null bean, and with neither, nothing loads.
        if (bean != null && TextUtils.isEmpty(toLink)) {
            //外链接内嵌WebView
            val url = bean.appBaseUrl
            LogUtils3.logVerbose("Applets4Activity:url:$url")
            if (!url.isNullOrEmpty()) {
                loadUrl(url)
            }
        }else if (!TextUtils.isEmpty(toLink)) {
            //外链接内嵌WebView
            LogUtils3.logVerbose("toLink-url:$toLink")
            loadUrl(toLink!!)
        }
        val bean2 = menuBean
        // Entries with an empty appId are neither counted as started here nor timed in onPause.
        if (bean2 != null && bean2.appId.length > 0) {
            AppInfoUtils
                .recordStart(bean2.appId, bean2.appName)
        }
    }

    override fun getPresenterClass(): Class<AppletsPresenter> {
        return AppletsPresenter::class.java
    }

    override fun getActivity(): Activity {
        return this
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()

        val menuListBean = menuBean
        if (menuListBean != null && menuListBean.appId.length > 0) {
            // With resumeTime 1000 and now 6000, the reported pair spans 5000 ms, covering only
            // the time since the latest resume.
            val time = System.currentTimeMillis()
            AppInfoUtils
                .recordUseDuration(menuListBean.appId, menuListBean.appName, time, resumeTime)
        }
    }

    /**
     * Null until initData has read the BEAN extra.
     */
    override fun getMenuBean(): MenuListBean? {
        return menuBean
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked image results are handed back to the pending file chooser callback
        if (requestCode == 1003 || requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                var photoPath = PhotoPicker.handleActivityResult(this,
                    requestCode, resultCode, data, false, 200, 200, 1, 1, 0)
                // A null or empty path becomes "", so the callback still gets a one-element array.
                var filePath = if (TextUtils.isEmpty(photoPath)) "" else photoPath
                var localUri = Uri.fromFile(File(filePath))
                println("----路径为---${localUri}")

                Constant.fileCallback!!.onReceiveValue(arrayOf(localUri))
            } else {

                // A cancelled pick still answers the pending callback, with null.
                Constant.fileCallback!!.onReceiveValue(null)
            }

        }
    }
}
