/*
 * Shows the user's real-name certification status and hands off to RealNameActivity to perform
 * certification. The presenter fetches the status on creation and again whenever the screen
 * restarts. showCertInfo fills the views and writes two stored flags, and initView and onResume
 * read "CONFIGS_CERT_Flag" back into isCertified. When the stored "configs_cert_force" setting is
 * on and the user is not certified, both the title-bar back action and the hardware back key are
 * blocked. onCreateView uses the same theme-name-to-style mapping as CancellationActivity.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.CertRequestHandler
import com.cydavan.activity.contract.CertView
import com.cydavan.activity.data.bean.CertInfoData
import com.cydavan.activity.funcation.presenter.CertificationPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

/**
 * @describe: 实名认证页面
 *
 */
class CertificationActivity : BaseToolbarActivity<CertRequestHandler>(), CertView {

    companion object {
        /**
         * Uses Constant.CertIdentity_RESULT_CODE as the request code, so the caller's
         * onActivityResult receives that code when this screen finishes.
         */
        fun start(context: Activity) {
            context.startActivityForResult(
                Intent(
                    context,
                    CertificationActivity::class.java
                ), Constant.CertIdentity_RESULT_CODE
            )
        }
    }

    private var cardName = ""
    private var cardNumber = ""
    private var verifyDate = ""
    /**
     * Read once when the activity object is constructed, so a change to the stored setting while
     * the screen is open is not picked up.
     */
    private var isCertForced = SpHelper.getBoolean("configs_cert_force")
    /**
     * Refreshed from "CONFIGS_CERT_Flag" in initView and onResume and set directly by
     * showCertInfo. onKeyDown decides back-key handling from it.
     */
    private var isCertified = false
    /**
     * Derived from isCertForced and isCertified, and used only as the back-enable argument to
     * setupTitleBar.
     */
    private var cancelable = false

    override fun getLayoutResId(): Int = R.layout.activity_certification
    override fun getPresenterClass(): Class<CertificationPresenter> =
        CertificationPresenter::class.java

    override fun getActivity(): Activity {
        return this
    }

    override fun initData(savedInstance: Bundle?) {

        // The response comes back through showCertInfo, which updates the views and the stored
        // flags.
        presenter.requestCertInfo()

    }

    override fun initView() {
        isCertified = SpHelper.getBoolean("CONFIGS_CERT_Flag", false)
        println("----实名状态isCertStatus--$isCertified")

        // 强制实名且尚未实名时不允许返回
        if (isCertForced && !isCertified) {
            cancelable = false
        } else {
            cancelable = true
        }
        setupTitleBar("实名认证",
            cancelable,
            { view ->
                onBackClicked(
                    view
                )
            }
        )

        findViewById<Button>(ViewIds.certifyButton).setOnClickListener(this)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun showCertInfo(boolean: Boolean, data: CertInfoData?) {
        // A failed request or missing data changes nothing, so the views and stored flags keep
        // their previous values.
        if (boolean && data != null) {
            //根据接口数据展示
            if (data.verifyStatus) {
                findViewById<TextView>(ViewIds.certStatusText).text = "已实名"
                findViewById<TextView>(ViewIds.cardNameText).text = data.cardName
                findViewById<TextView>(ViewIds.cardIdNumberText).text = data.cardIdNumber

                findViewById<TextView>(ViewIds.cardVerifyText).text = "已验证"
                findViewById<TextView>(ViewIds.identityVerifyText).text = "已验证"
                findViewById<TextView>(ViewIds.verifyDateText).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.verifyDateText).text = data.verifyDate
                findViewById<Button>(ViewIds.certifyButton).text = "重新认证"
                // Both stored flags are set true here and cleared together in the else branch.
                SpHelper.putBoolean2("CONFIGS_CERT_Flag", true)
                SpHelper.putBoolean2("CONFIGS_CERT_STATUS", true)
                isCertified = true

            } else {
                SpHelper.putBoolean2("CONFIGS_CERT_Flag", false)
                SpHelper.putBoolean2("CONFIGS_CERT_STATUS", false)
                findViewById<TextView>(ViewIds.certStatusText).text = "未实名"
                findViewById<TextView>(ViewIds.cardVerifyText).text = "未验证"
                findViewById<TextView>(ViewIds.identityVerifyText).text = "未验证"
                findViewById<TextView>(ViewIds.verifyDateText).visibility = View.GONE
                findViewById<Button>(ViewIds.certifyButton).text = "去认证"
                isCertified = false
            }
            // This check runs after either branch. For example, verifyStatus true, cardStatus true
            // and bioAssayStatus false leaves the screen showing 已实名 with isCertified true, but
            // both stored flags end false. The next onResume then reads isCertified as false.
            if (data.cardStatus && !data.bioAssayStatus) { //卡片验证通过但活体检测未通过
                findViewById<TextView>(ViewIds.cardVerifyText).text = "已验证"
                SpHelper.putBoolean2("CONFIGS_CERT_Flag", false)
                SpHelper.putBoolean2("CONFIGS_CERT_STATUS", false)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Matches only the certify button's id; a click on any other view does nothing.
        if (id == findViewById<Button>(ViewIds.certifyButton).id) {
            RealNameActivity.start(this)
        }
    }
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {

        //1.读取用户之前选中的皮肤
        val themeName = SpHelper.getString("default", "default")

        // Empty, "default" and unknown names use R.style.Red; for example, "blue" selects
        // R.style.Blue.
        when (themeName) {

            "red" -> setTheme(R.style.Red)

            "" -> setTheme(R.style.Red)

            "green" -> setTheme(R.style.NewGreen)

            "bluebird" -> setTheme(R.style.Green)

            "blue" -> setTheme(R.style.Blue)

            "default" -> setTheme(R.style.Red)

            else -> setTheme(R.style.Red)
        }

        return super.onCreateView(name, context, attrs)

    }
    /**
     * Returning true consumes the back key, so back does nothing while forcing is on and
     * isCertified is false. Every other key and case goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        println("isCertStatus-$isCertified")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCertForced && !isCertified) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * onRestart runs when the screen returns from a stopped state, such as after RealNameActivity.
     * The status is fetched again so a new certification is shown.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.requestCertInfo()

    }

    /**
     * Runs after initView on first start and on every return, so the title bar's back option is
     * set up again from the flag as currently stored.
     */
    override fun onResume() {
        super.onResume()
        isCertified = SpHelper.getBoolean("CONFIGS_CERT_Flag", false)
        println("----onResume isCertStatus--$isCertified")
        if (isCertForced && !isCertified) {
            cancelable = false
        } else {
            cancelable = true
        }
        setupTitleBar("实名认证",
            cancelable,
            { view ->
                onResumeBackClicked(
                    view
                )
            }
        )

    }

    private fun onResumeBackClicked(view: View) {
        finish()
    }

}
