/*
 * Shows one message's title, date and body, which start passes as intent extras and initData
 * copies into three TextViews. The screen starts without a result, and initView does nothing.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.funcation.presenter.ModelUPresenter
import com.cydavan.sugarApp.R
import app.mvp.contract.MvpView

class MessageInfoActivity : BaseToolbarActivity<ModelUPresenter>(),
    MvpView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_messageinfo;
    }

    override fun getPresenterClass(): Class<ModelUPresenter> {
        return ModelUPresenter::class.java
    }

    companion object {
        fun start(context: Activity, title: String, date: String, content: String) {
            val intent = Intent(context, MessageInfoActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("date",date)
            intent.putExtra("content",content)
            context.startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra is shown as an empty string, so the activity can open without any of the
        // three values.
        val mTitle = if (intent.hasExtra("title")) intent.getStringExtra("title") else ""
        val mData = if (intent.hasExtra("date")) intent.getStringExtra("date") else ""
        val mContent = if (intent.hasExtra("content")) intent.getStringExtra("content") else ""
        findViewById<TextView>(R.id.content_Title).text = mTitle
        findViewById<TextView>(R.id.content_Data).text = mData
        findViewById<TextView>(R.id.content_Text).text = mContent

        // The title bar's back action only finishes this screen.
        setupTitleBarSimple("消息详情", true) { finish() }
    }

    override fun getActivity(): Activity = this
    override fun initView() {
    }
}
