/*
 * Runs the SMS-code step of a password flow, picked by the "sms_type" extra: "forget", "change" or
 * "changeForce". initView reads the saved phone number and fills the phone field, masked and
 * locked in the change modes. Tapping the reacquire view asks the presenter to send a code.
 * showPasswordMessage then stores the returned token, starts the countdown and wires the submit
 * button. Submitting sends the code and token for checking, and setSubmitEnabled(true) opens the
 * next screen with that token. A custom keyboard serves both fields and takes the back key before
 * the screen does; "changeForce" blocks back entirely.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.PasswordView
import com.cydavan.activity.contract.SmsPresenter
import com.cydavan.activity.data.bean.CheckSmsParam
import com.cydavan.activity.data.bean.SendSmsParam
import com.cydavan.activity.data.bean.SmsCheckParam
import com.cydavan.activity.data.bean.SmsSendParam
import com.cydavan.activity.funcation.presenter.VerificationPresenter
import com.cydavan.activity.utils.CountDownButtonTimer
import com.cydavan.activity.utils.keyboard.KeyboardUtil
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.StringUtils
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R

class VerificationActivity : BaseToolbarActivity<SmsPresenter>(), PasswordView, TextWatcher {
    private val mLoadingDialog by lazy { LoadingDialog(this) }
    private val hint = ""
    /**
     * Created in initData with a 60000 ms total and 1000 ms ticks on the reacquire view, and
     * started only after a send succeeds.
     */
    lateinit var mTime: CountDownButtonTimer
    private lateinit var keyboardUtil: KeyboardUtil

    /**
     * Order number from the last send callback; it is kept when a later callback brings null.
     */
    private var token = ""
    /**
     * Set once in initView. A missing extra becomes the string "null" through toString, so no mode
     * branch matches anywhere.
     */
    var smsType = ""
        private set
    /**
     * Raw stored number; the change modes send to this value, never to the masked field text.
     */
    var phoneNumber = ""
        private set

    companion object Launcher {
        /**
         * Launches for a result with Constant.SMS_RESULT_CODE, so the caller can react when this
         * screen finishes.
         */
        fun start(context: Activity, sms_type: String) {
            val intent = Intent(context, VerificationActivity::class.java)
            intent.putExtra("sms_type", sms_type)
            context.startActivityForResult(intent, Constant.SMS_RESULT_CODE)
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_verification
    }

    /**
     * Acts only when z is true. "forget" forwards the phone field text plus the token, while both
     * change modes forward just the token. False does nothing.
     */
    override fun setSubmitEnabled(z: Boolean) {
        if (z) {
            println("--跳转到--" + smsType)
            if (smsType == "forget") {
                ForgetPswActivity.start(this, findViewById<EditText>(ViewIds.login_phone_num).text.toString(), token)
            }
            if (smsType == "change" || smsType == "changeForce") {
                println("-------change-------")
                ChangePasswordActivity.start(this, token)
            }
        }

    }


    override fun getPresenterClass(): Class<VerificationPresenter> {
        return VerificationPresenter::class.java
    }

    override fun initData(bundle: Bundle?) {
        mTime = CountDownButtonTimer(60000, 1000, findViewById<TextView>(ViewIds.item_reacquire))
        initKeyboard()
        println("--跳转到--" + intent.getStringExtra("sms_type"))
    }


    override fun initView() {
        // An empty default leaves the field blank and maskPhone returns it unchanged.
        phoneNumber = SpHelper.getString("login_phone_number", "")
        smsType = intent.getStringExtra("sms_type").toString()
        if (smsType == "forget") {
            findViewById<TextView>(ViewIds.phone_title).setText("找回密码")
            // In "forget" mode the field stays editable, and its current text is what gets sent
            // and checked.
            findViewById<EditText>(ViewIds.login_phone_num).setText(phoneNumber)
        }
        if (smsType == "change") {
            // Shows the masked number and turns off touch focus so it cannot be edited; requests
            // use phoneNumber instead.
            findViewById<EditText>(ViewIds.login_phone_num)
                .setText(maskPhone(phoneNumber))
            findViewById<EditText>(ViewIds.login_phone_num).isFocusableInTouchMode = false
            findViewById<TextView>(ViewIds.phone_title).setText("修改密码")
        }
        if (smsType == "changeForce") {
            findViewById<EditText>(ViewIds.login_phone_num)
                .setText(maskPhone(phoneNumber))
            findViewById<EditText>(ViewIds.login_phone_num).isFocusableInTouchMode = false
            findViewById<TextView>(ViewIds.phone_title).setText("修改密码")
            // Only "changeForce" passes false here; every other mode, including unknown ones,
            // takes the else branch with true.
            setupTitleBar(
                "",
                false,
                View.OnClickListener { v -> closeOnClick(this, v) })
        } else {
            setupTitleBar("", true, View.OnClickListener { v -> closeOnClick(this, v) })
        }
        // Both fields share this activity as watcher, so edits in either one rerun
        // afterTextChanged.
        findViewById<EditText>(ViewIds.login_phone_num).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.login_pass_word).addTextChangedListener(this)
        findViewById<TextView>(ViewIds.item_reacquire).setOnClickListener({ v -> onNextClick(this, v) })
    }

    override fun onBackPressed() {
        // If the custom keyboard was open, this press only closes it; keyboardUtil must already be
        // set by initKeyboard.
        if (this.keyboardUtil.hideKeyboard()) {
            return
        }
        super.onBackPressed()
    }


    /** Masks the middle digits of an 11-digit phone number. */
    fun maskPhone(mobile: String): String? {
        // Anything not exactly 11 characters is returned as is. For "12345678901" the groups keep
        // "123" and "8901", giving "123****8901".
        return if (StringUtils.isEmpty(mobile) || mobile.length != 11) {
            mobile
        } else mobile.replace("(\\w{3})\\w*(\\w{4})".toRegex(), "$1****$2")
    }

    /**
     * 开启倒计时
     */
    private fun startCountdown(verificationActivity: VerificationActivity) {
        mTime.start();

    }


    override fun hideProgress() {
        this.mLoadingDialog.show()
    }

    override fun showProgress() {
        this.mLoadingDialog.dismiss()
    }

    override fun showEmpty() {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Enables the button only when both fields are non-empty, but it has no click action until
        // showPasswordMessage attaches one.
        findViewById<TextView>(ViewIds.btn_login).isEnabled=!findViewById<EditText>(ViewIds.login_phone_num).text.isNullOrEmpty()&&!findViewById<EditText>(ViewIds.login_pass_word).text.isNullOrEmpty()

    }

    private fun initKeyboard() {
        // Both fields are bound with the same argument, 5, to one keyboard hosted in the ka2
        // layout.
        keyboardUtil = KeyboardUtil(this, findViewById<LinearLayout>(ViewIds.ka2))
        keyboardUtil.bindEditText(5, findViewById<EditText>(ViewIds.login_phone_num))
        keyboardUtil.bindEditText(5, findViewById<EditText>(ViewIds.login_pass_word))

    }

    /**
     * 获取验证码
     */
    override fun showPasswordMessage(z: Boolean, token: String?) {
        // The token parameter may differ from the stored field: a null here keeps the old stored
        // token.
        if (token != null) {
            this@VerificationActivity.token = token
        }
        if (z) {
            // The countdown is started from a new thread, not from the caller's thread.
            Thread(Runnable {
                this@VerificationActivity.startCountdown(this@VerificationActivity)
            }).start()
            // The lambda captures this call's token argument, so if it was null, onVerifyClick
            // sends nothing even when an older token is stored.
            findViewById<TextView>(ViewIds.btn_login).setOnClickListener(({ v ->
                onVerifyClick(
                    this,
                    token,
                    v
                )
            }))
        }
    }

    private fun onVerifyClick(
        verificationActivity: VerificationActivity,
        token: String?,
        v: View
    ) {

        // Without a network, the click is silently ignored.
        if (verificationActivity.checkNetwork()) {

            if (findViewById<EditText>(ViewIds.login_phone_num).text.toString() != null && token != null && findViewById<EditText>(
                    ViewIds.login_pass_word
                ).text.toString() != null
            ) {

                // "forget" checks against the typed phone as userId; the change modes send only
                // order number and code, with no phone.
                if (smsType == "forget") {
                    presenter.checkSmsCode(
                        CheckSmsParam(
                            userId = findViewById<EditText>(ViewIds.login_phone_num).text.toString(),
                            orderNo = token,
                            smsCode = findViewById<EditText>(ViewIds.login_pass_word).text.toString()
                        )
                    )
                } else if (smsType == "change" || smsType == "changeForce") {
                    presenter.querySmsCheck(
                        SmsCheckParam(
                            orderNo = token,
                            smsCode = findViewById<EditText>(ViewIds.login_pass_word).text.toString()
                        )
                    )
                }
            }
        }
    }

    private fun onNextClick(verificationActivity: VerificationActivity, v: View) {
        if (verificationActivity.checkNetwork()) {
            // Each tap resends and resets the title; "forget" targets the typed number, the change
            // modes the stored one.
            if (smsType == "forget") {
                findViewById<TextView>(ViewIds.phone_title).setText("找回密码")
                presenter.sendSms(SendSmsParam(findViewById<EditText>(ViewIds.login_phone_num).text.toString()))
            } else if (smsType == "change" || smsType == "changeForce") {
                findViewById<TextView>(ViewIds.phone_title).setText("修改密码")
                presenter.sendSmsVerifyCode(SmsSendParam(phoneNumber))

            }
        }
    }

    private fun closeOnClick(verificationActivity: VerificationActivity, v: View) {
        finish()
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Any unrecognised or empty stored value falls back to R.style.Red; setTheme runs before
        // each view this activity inflates.
        val myColor = SpHelper.getString("default", "default")
        when (myColor) {
            "default" -> setTheme(R.style.Red)
            "red" -> setTheme(R.style.Red)
            "" -> setTheme(R.style.Red)
            "green" -> setTheme(R.style.NewGreen)
            "blue" -> setTheme(R.style.Blue)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Requires keyboardUtil to have been set, as with onBackPressed.
        this.keyboardUtil.hideKeyboard()

        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //forbid the back button when the password has to be changed by force
        if (keyCode == KeyEvent.KEYCODE_BACK && smsType == "changeForce") {
            // Returning true consumes the key here, so onBackPressed, and with it the
            // keyboard-hide step, never runs in this mode.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
