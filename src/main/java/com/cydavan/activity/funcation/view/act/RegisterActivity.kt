/*
 * Runs a registration form with account, password and repeat-password fields, and returns the new
 * credentials to whichever activity launched it. Edits to any field go through afterTextChanged,
 * which enables the submit button and keeps the tip line up to date. A submit click checks the
 * lengths and that the passwords match, then hands a RegisterParam to the presenter if the network
 * is available. When the presenter calls back showAlert, the activity sets its result and closes.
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
import com.cydavan.activity.base.BaseWatermarkActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.MessageView
import com.cydavan.activity.contract.RegisterRequestHandler
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.activity.funcation.presenter.RegisterPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class RegisterActivity :
    BaseWatermarkActivity<RegisterRequestHandler>(),
    MessageView, TextWatcher {
    override fun getLayoutResId() = R.layout.activity_register

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getPresenterClass() = RegisterPresenter::class.java
    override fun initView() {
        findViewById<TextView>(ViewIds.tvTitle).text = "注册"

        findViewById<ImageView>(ViewIds.ivBack).visibility = View.VISIBLE;
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
        // The activity itself watches all three fields, so any edit re-runs afterTextChanged,
        // which reads every field again instead of using the edited text passed as s.
        findViewById<EditText>(ViewIds.etAccount).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.etPwd).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.etRepeatPwd).addTextChangedListener(this)

        findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener {
            val s1 = findViewById<EditText>(ViewIds.etAccount).text.toString()
            val s2 = findViewById<EditText>(ViewIds.etPwd).text.toString()
            val s3 = findViewById<EditText>(ViewIds.etRepeatPwd).text.toString()
            // The checks run in order and stop at the first failure, so only one tip shows:
            // account "abc" with passwords "123456"/"654321" reports only the account length.
            if (s1.length < 6) {
                showMessage2("用户名太短了")
                return@setOnClickListener
            }
            if (s2.length < 6) {
                showMessage2("密码不能小于6位")
                return@setOnClickListener
            }
            if (s3.length < 6) {
                showMessage2("密码不能小于6位")
                return@setOnClickListener
            }
            if (s2 != s3) {
                showMessage2("两次输入密码不一致")
                return@setOnClickListener
            }
            // When checkNetwork returns false, the click does nothing more here.
            if (checkNetwork()) {
                presenter.requestRegister(RegisterParam(s1, s2))
            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val submitTv = findViewById<TextView>(ViewIds.tvSubmit)
        val etAccount = findViewById<EditText>(ViewIds.etAccount)
        val etPwd = findViewById<EditText>(ViewIds.etPwd)
        val repeatPwd = findViewById<EditText>(ViewIds.etRepeatPwd)
        // Enabling needs only non-empty fields; the 6-character minimums are checked only on
        // click.
        submitTv.isEnabled = etAccount.text?.isNotEmpty() == true && etPwd.text?.isNotEmpty() == true
                && repeatPwd.text?.isNotEmpty() == true
        // The mismatch tip appears only while both password fields have text, e.g. "1234" against
        // "12"; if either is empty or they match, the tip is cleared below.
        if (etPwd.text?.isNotEmpty() == true && repeatPwd.text?.isNotEmpty() == true) {
            if (etPwd.text.toString() != repeatPwd.text.toString()) {
                showMessage2("两次输入密码不一致")
                return
            }

        }
        showMessage2("")
    }

    /**
     * The submit checks and the live match check share tvTip, so the next edit overwrites a tip
     * set on submit.
     */
    override fun showMessage2(msg: String) {
        findViewById<TextView>(ViewIds.tvTip).setText(msg)
    }

    companion object RegisterActivityLauncher {
        /**
         * Uses Constant.REGISTER_RESULT_CODE as the request code; showAlert passes the same
         * constant to setResult as the result code.
         */
        fun start(act: Activity) {
            val intent = Intent(act, RegisterActivity::class.java)
            act.startActivityForResult(intent, Constant.REGISTER_RESULT_CODE)
        }
    }

    /**
     * Puts the credentials in the "userId" and "psw" extras of the result Intent before closing,
     * so the launcher receives them through its result callback.
     */
    override fun showAlert(userId: String, psw: String) {
        val intent = Intent()
        intent.putExtra("userId", userId)
        intent.putExtra("psw", psw)
        setResult(Constant.REGISTER_RESULT_CODE, intent)
        finish()
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Reads preference key "default" with fallback "default"; "red", the fallback and any
        // unknown value all give Red, while "green" maps to NewGreen and "bluebird" to Green, set
        // before super inflates each view.
        when (SpHelper.getString("default", "default")) {
            "red" -> setTheme(R.style.Red)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> {
                setTheme(R.style.Red)
            }
        }
        return super.onCreateView(name, context, attrs)
    }
}
