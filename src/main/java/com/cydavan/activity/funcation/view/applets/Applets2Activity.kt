/*
 * Shows a mini-app page. initData chooses a URL from the launch extras, hands it to loadUrl and
 * records an app start. Each onResume stores a timestamp that the next onPause sends, together
 * with the pause time, as one usage span. Picker results for request codes 1003 and 1004 are
 * forwarded to the shared Constant.fileCallback. The companion launchers put the bean, and
 * optionally a link, under the keys initData reads.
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

class Applets2Activity :
    BaseRootLayoutActivity<ServicePresenter>(),
    MenuView2 {
    /**
     * Filled from the BEAN extra in initData. If the extra is missing it stays null, and no start
     * or duration is recorded.
     */
    private var menuListBean: MenuListBean? = null
    /**
     * Millis of the most recent onResume, used by onPause as the span start.
     */
    private var resumeTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_applets
    }

    override fun initData() {
        menuListBean = intent.getParcelableExtra<MenuListBean>("BEAN")
        var toLink: String? = ""
        if (intent.hasExtra("TO_LINK")) {
            toLink = intent.getStringExtra("TO_LINK")
        }
        // A non-empty TO_LINK takes priority even when the bean is null; otherwise appBaseUrl is
        // loaded if non-empty. Example: TO_LINK "b" and appBaseUrl "a" loads "b"; TO_LINK "" loads
        // "a"; no bean and no link loads nothing.
        if (menuListBean != null && TextUtils.isEmpty(toLink)) {
            val url: String? = menuListBean!!.appBaseUrl
            LogUtils3.logVerbose("Applets2Activity:$url")
            if (url != null && url.isNotEmpty()) {
                loadUrl(url)
            }
        } else if (!TextUtils.isEmpty(toLink)) {
            LogUtils3.logVerbose("toLink-url:$toLink")
            loadUrl(toLink!!)
        }
        // Separate from the load choice; only a bean with a non-empty appId gets a start record.
        if (menuListBean != null)
            if (menuListBean!!.appId.isNotEmpty()) {
                AppInfoUtils.recordStart(menuListBean!!.appId, menuListBean!!.appName)
            }
    }

    override fun getMenuBean(): MenuListBean? {
        return menuListBean
    }


    override fun getActivity(): Activity {
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun getPresenterClass(): Class<AppletsPresenter> {
        return AppletsPresenter::class.java
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the image picker opened for the web page's file input
        if (requestCode == 1003 || requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                // The numeric arguments are passed to PhotoPicker unchanged.
                val picturePath: String = PhotoPicker.handleActivityResult(
                    this,
                    requestCode,
                    resultCode,
                    data,
                    false,
                    200,
                    200,
                    1,
                    1,
                    0
                )
                // An empty path still gives a File and a file Uri, not null, so RESULT_OK always
                // delivers a one-element array.
                val file = File(if (TextUtils.isEmpty(picturePath)) "" else picturePath)
                val uri: Uri = Uri.fromFile(file)
                println("----路径为---$uri")
                // Constant.fileCallback must already be set when this result comes back, or the !!
                // throws.
                Constant.fileCallback!!.onReceiveValue(arrayOf(uri))
            } else {
                // Any result that is not RESULT_OK, including a cancel, sends null to the same
                // callback.
                Constant.fileCallback!!.onReceiveValue(null)
            }
        }
    }
    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        //记录应用后台
        if (menuListBean != null)
            if (menuListBean!!.appId.isNotEmpty()) {
                // Example: a resume at 1000 and a pause at 6000 pass endTime 6000 first and
                // resumeTime 1000 second.
                val endTime = System.currentTimeMillis()
                AppInfoUtils
                    .recordUseDuration(
                        menuListBean!!.appId,
                        menuListBean!!.appName,
                        endTime,
                        resumeTime
                    )

            }
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * No TO_LINK extra is added, so the page comes from the bean's appBaseUrl.
         */
        fun start(context: Activity, bean: MenuListBean) {
            val intent = Intent(context, Applets2Activity::class.java)
            intent.putExtra("BEAN", bean)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The request code is what the caller's onActivityResult matches to spot this screen
            // returning.
            context.startActivityForResult(intent, Constant.APPLETS_RESULT_CODE)
            // Must follow the start call directly for the slide-up animation to apply to this
            // transition.
            context.overridePendingTransition(
                R.anim.activity_push_bottom_in,
                R.anim.activity_push_none
            )
        }

        /**
         * Like start but also adds TO_LINK, which initData loads instead of appBaseUrl when it is
         * non-empty.
         */
        fun startWithLink(
            context: Activity,
            bean: MenuListBean,
            toLink: String
        ) {
            val intent = Intent(context, Applets2Activity::class.java)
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
}
