/*
 * Shows the privacy policy in a WebView through WebViewController and lets the user accept or
 * reject it. start keeps the bottom buttons. startWithType adds a TYPE extra whose presence, not
 * its value, hides them for read-only viewing. Accepting returns
 * Constant.PROTOCOL_RESULT_CODE_CONFIRM to the caller that used Constant.PROTOCOL_REQUEST_CODE.
 * Rejecting closes every activity held by ActivityStackManager.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.ProtocolPresenter
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.view.ScrollWebView
import com.cydavan.activity.web.DefaultWebViewCallback
import com.cydavan.activity.web.WebViewController
import com.cydavan.sugarApp.R

/**
 * 隐私政策页面，通过 WebView 加载
 */
class ProtocolActivity : BaseToolbarActivity<ProtocolPresenter>(),
    MvpView {

    companion object Launcher {


        fun start(context: Activity) {
            val intent = Intent(context, ProtocolActivity::class.java)

            context.startActivityForResult(intent, Constant.PROTOCOL_REQUEST_CODE)
        }


        /**
         * 仅仅查看协议 此时没有底部功能按钮
         */
        fun startWithType(context: Activity, type: Int) {
            // The type value is stored but never read back; initData only checks hasExtra, so even
            // 0 hides the buttons.
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("TYPE", type)
            context.startActivityForResult(intent, Constant.PROTOCOL_REQUEST_CODE)


        }


    }

    override fun initData(savedInstanceState: Bundle?) {

        setupTitleBar("隐私政策", true, { onBackClick(it) })

        if (intent.hasExtra("TYPE")) {
            findViewById<LinearLayout>(ViewIds.bottomButtonLayout).visibility = View.GONE
        }
    }

    override fun initView() {
        val webView: ScrollWebView = findViewById<ScrollWebView>(ViewIds.webView)
        // Receives page events from the controller; most overrides call the default first and then
        // add title or progress handling.
        val callback: DefaultWebViewCallback = object : DefaultWebViewCallback() {

            private fun showTitle(activity: ProtocolActivity, title: String?) {
                activity.findViewById<TextView>(ViewIds.webTitleText).text = title
            }

            override fun onPageCommitVisible(view: WebView?, title: String?) {
                super.onPageCommitVisible(view, title)
                // The title is set inside a post to the text view, so it runs from the UI thread's
                // queue after this callback returns.
                findViewById<TextView>(ViewIds.webTitleText).post {
                    this.showTitle(this@ProtocolActivity, title)
                }
            }

            override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
                super.onPageStarted(view, s, bitmap)
                hideProgress()
            }

            override fun onJsMessage(json: String) {
                super.onJsMessage(json)
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                showProgress()
            }

            // Empty override: requests arriving through this callback have no effect on this
            // screen.
            override fun callJsFunction(title: String, json: String) {
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ):

                    Boolean {
                // Returning true claims the request without opening a chooser or calling
                // filePathCallback.
                return true
            }
        }
        val controller: WebViewController = WebViewController(this@ProtocolActivity, webView, callback)
        controller.loadUrl("https://app.example/privacy/privacy_policy.html") //隐私政策
    }

    override fun getLayoutResId(): Int =
        R.layout.activity_protocol

    override fun getPresenterClass()
            : Class<ProtocolPresenter> =
        ProtocolPresenter::class.java

    override fun getActivity(): Activity = this@ProtocolActivity


    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 同意
     */
    fun onConsent(view: View) {
        // Public with a single View parameter, the form Android requires for a handler named in a
        // layout's onClick attribute; only a result code is set, with no data Intent.
        setResult(Constant.PROTOCOL_RESULT_CODE_CONFIRM)
        finish()
    }

    /**
     * 不同意
     */
    fun onDisagree(view: View) {
        // Ends every activity tracked by the stack manager and then this one, so declining closes
        // the tracked screens as well.
        ActivityStackManager.getInstance().finishAll()
        finish()
    }


}
