/*
 * Feedback form where the user types an opinion and an optional contact email. Two text watchers
 * keep the UI live: one updates a character counter, the other shows the email clear icon only
 * while the field has text. Submit validates both fields before the presenter receives an
 * OpinionParam. The presenter's answer comes back through setAutoLogin as a tips dialog, and
 * confirming that dialog closes the screen. The theme is picked from a saved preference as views
 * are inflated.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.contract.AccountView
import com.cydavan.activity.contract.OpinionPresenter
import com.cydavan.activity.data.bean.OpinionParam
import com.cydavan.activity.funcation.presenter.FeedbackPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.StringUtils
import com.cydavan.sugarApp.R

/**
 * desc   : 意见反馈
 */
class FeedbackActivity : BaseToolbarActivity<OpinionPresenter>(), AccountView {


    /**
     * Runs after either tips dialog is confirmed, so the screen closes whether submission
     * succeeded or failed.
     */
    override fun onTipsConfirmed() {
        finish()
    }

    override fun getActivity(): Activity = this
    override fun getLayoutResId() = R.layout.activity_feedback
    override fun getPresenterClass() = FeedbackPresenter::class.java

    override fun initData(savedInstanceState: Bundle?) {
        // The title bar is set up in initData here, not in initView.
        setupTitleBar(
            titleName = "意见反馈",
            canGoBack = true,
            backClickListener = {
                finishOnClick(it)
            }
        )
    }

    override fun initView() {
        val content: EditText = findViewById(ViewIds.tv_feedback)
        // After every edit the counter is redrawn with the view_text_feedback_length format, e.g.
        // typing "abc" passes length 3.
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Counts the raw text, so leading and trailing spaces are included even though
                // they are trimmed on submit.
                editable?.let {
                    findViewById<TextView>(ViewIds.tv_feedback_length).setText(
                        getString(R.string.view_text_feedback_length,
                                editable.length))
                }
            }
        })

        findViewById<TextView>(ViewIds.tv_submit).setOnClickListener {
            this@FeedbackActivity.submitFeedback(it)

        }

        val email: EditText = findViewById(ViewIds.tv_email)
        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clearing the field with setText("") also triggers this watcher, which hides the icon
            // again.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(ViewIds.iv_clear_email).visibility = View.GONE
                } else {
                    findViewById<ImageView>(ViewIds.iv_clear_email).visibility = View.VISIBLE
                }
            }
        })

        findViewById<ImageView>(ViewIds.iv_clear_email).setOnClickListener {
            this@FeedbackActivity.clearEmail(it)
        }
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback(content: View?) {
        // 反馈的问题
        val contentString: String = findViewById<EditText>(ViewIds.tv_feedback).text.toString().trim()
        // 联系邮箱
        val emailString: String = findViewById<EditText>(ViewIds.tv_email).text.toString().trim()
        // Content is checked first; text made only of spaces trims to empty and blocks submission.
        if (contentString.isEmpty()) {
            showMessage("请输入意见")
            return
        }
        // Email is optional: an empty field skips the format check and is sent as an empty string.
        if (emailString.isNotEmpty() && !StringUtils.isEmail(emailString)) {
            showMessage("邮箱格式不正确")
            return
        }
        // Only trimmed values reach the presenter; the clicked view argument is not used.
        presenter.submitOpinion(
            OpinionParam(
                opinionContent = contentString,
                email = emailString
            )
        )

    }

    /**
     * 清空邮箱
     */
    private fun clearEmail(view: View?) {
        findViewById<EditText>(ViewIds.tv_email).setText("")
    }


    private fun finishOnClick(view: View?) {
        finish()
    }

    /**
     * Both outcomes show a tips dialog, and onTipsConfirmed closes the screen after either one.
     */
    override fun setAutoLogin(aBoolean: Boolean) {
        if (aBoolean){
            showTips("提交成功")
        }else{
            showTips("提交失败")

        }

    }

    /**
     * Same colour-key-to-style mapping as the other screens; unknown values fall back to Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        //动态设置主题
        when (SpHelper.getString("default","default")) {
            "red" -> {
                setTheme(R.style.Red)
            }
            "blue" -> {
                setTheme(R.style.Blue)

            }
            "green" -> {
                setTheme(R.style.NewGreen)

            }
            "bluebird" -> {
                setTheme(R.style.Green)

            }
            else -> {
                setTheme(R.style.Red)
            }
        }

        return super.onCreateView(name, context, attrs)

    }



    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * FLAG_ACTIVITY_NO_HISTORY drops this activity from the back stack once the user leaves
         * it, so returning from a later screen skips the form.
         */
        fun startNoHistory(context: Activity) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            context.startActivity(intent)
        }
    }
}
