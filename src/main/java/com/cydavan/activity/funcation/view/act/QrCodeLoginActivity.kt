/*
 * Lets the user confirm or cancel a login started by a scanned QR code. initView sends the scan id
 * to the presenter. The reply in showSubmitResult wires the two buttons only when it succeeds with
 * status "0", so before that the buttons do nothing. Each button stores the tip to show and asks
 * the presenter to handle the scan with "confirm" or "cancel". showQueryResult then shows that tip
 * and closes the screen, while any failure goes to a single tips dialog whose action finishes the
 * activity.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.QrCodeLoginPresenter2
import com.cydavan.activity.contract.QrCodeLoginView
import com.cydavan.activity.data.bean.QrCodeLoginScanHandleParam
import com.cydavan.activity.data.bean.QrCodeLoginScanParam
import com.cydavan.activity.funcation.presenter.QrCodeLoginPresenter
import com.cydavan.activity.utils.dialog.TipsDialog2
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R

class QrCodeLoginActivity : BaseToolbarActivity<QrCodeLoginPresenter2>(),
    QrCodeLoginView {
    companion object Launcher {
        fun start(context: Activity, id: String, sysName: String) {
            val intent: Intent = Intent(context, QrCodeLoginActivity::class.java)
            intent.putExtra("id", id)
            // Launched for result with request code 10017; the suffix is appended here, so
            // initView shows sysName already extended.
            intent.putExtra("sysName", sysName + "登录确认")
            context.startActivityForResult(intent, 10017)
        }

    }

    /**
     * 知道了弹窗
     */
    private val mLoginOutTipsDialog: TipsDialog2 by lazy {
        // Built lazily on the first error; its action calls finish, so dismissing any error ends
        // the flow.
        TipsDialog2(this, "") {
            finish()
        }
    }

    /**
     * 加载中
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this@QrCodeLoginActivity)
    }


    var scanId: String = ""
    /**
     * Set by the button handlers just before each request and read back in showQueryResult.
     */
    var successTip: String = ""


    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("确认登录", true, { onBackClick(it) })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_qrcodelogin
    }

    override fun getPresenterClass(): Class<QrCodeLoginPresenter> {
        return QrCodeLoginPresenter::class.java
    }

    override fun initView() {
        // A missing id extra becomes the text "null" through the template and is still sent to the
        // presenter.
        scanId = "${intent.getStringExtra("id")}"
        val sysName: String = "${intent.getStringExtra("sysName")}"
        findViewById<TextView>(ViewIds.sysNameText).text = sysName
        presenter.scanQrCodeLogin(QrCodeLoginScanParam(scanId))

    }

    override fun hideProgress() {
        mLoadingDialog.show()
    }

    override fun showProgress() {
        mLoadingDialog.dismiss()
    }

    override fun getActivity(): Activity {
        return this
    }


    private fun onBackClick(view: View) {
        finish()
    }

    override fun showSubmitResult(success: Boolean, status: String) {
        if (success) {
            // A successful reply with any status other than "0" is reported as an expired code
            // that must be rescanned.
            if (status == "0") {
                findViewById<Button>(ViewIds.loginConfirmButton).setOnClickListener {
                    onConfirmClick(it)
                }
                findViewById<Button>(ViewIds.loginCancelButton).setOnClickListener {
                    onCancelClick(it)
                }
            } else {
                showErrorDialog("二维码已失效，请刷新页面重新扫码")
            }

        } else {
            // On failure the status text itself becomes the dialog message.
            showErrorDialog(status)
        }
    }

    override fun showQueryResult(success: Boolean, msg: String) {
        if (success) {
            // Shows whichever tip the last pressed button set; finishing without setResult leaves
            // the caller with RESULT_CANCELED.
            showMessage(successTip)
            finish()
        } else {
            showErrorDialog(msg)
        }
    }

    /**
     * 确认登录
     */
    private fun onConfirmClick(view: View) {
        successTip = "扫码登录成功"
        presenter.handleQrCodeLogin(QrCodeLoginScanHandleParam(scanId, "confirm"))
    }

    /**
     * 取消
     */
    private fun onCancelClick(view: View) {
        successTip = "取消登录"
        presenter.handleQrCodeLogin(QrCodeLoginScanHandleParam(scanId, "cancel"))
    }


    /** 覆写 onCreateView 在其中动态的修改主题以达到动态切换主题的效果 */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // 根据保存的主题类型来修改主题
        when (SpHelper.getString("default", "default")) {
            "bluebird" -> setTheme(R.style.Green)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            else -> setTheme(R.style.Red)
        }
        // Runs for every inflated view, so the theme is reapplied each time. An unset preference
        // reads as "default" and, like any unknown value, selects R.style.Red.
        return super.onCreateView(name, context, attrs)
    }

    /**
     * 用于显示错误弹窗
     */
    fun showErrorDialog(content: String) {
        // Skipped while finishing; an error that arrives while the dialog is already open is
        // dropped rather than replacing its text.
        if (!isFinishing) {
            if (!mLoginOutTipsDialog.isShowing) {
                mLoginOutTipsDialog.updateText("展途登录失败", content)
                mLoginOutTipsDialog.show()
            }
        }
    }

}
