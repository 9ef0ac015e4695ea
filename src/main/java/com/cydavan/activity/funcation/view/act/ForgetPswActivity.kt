/*
 * Handles a password reset for the user and order passed in the intent. Both password fields are
 * bound to KeyboardUtil, and this class watches their text to enable submit and to show hints for
 * format and matching. Submitting compares the two texts and sends a ForgetPswParam holding the
 * user id, order number and both passwords to the presenter. The presenter replies through
 * showResultMessage, and a data value of "true" sends the user back to LoginActivity. The view
 * theme is chosen from SpHelper as views are inflated.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.ForgetPswPresenter2
import com.cydavan.activity.contract.MenuView
import com.cydavan.activity.data.bean.ForgetPswParam
import com.cydavan.activity.funcation.presenter.ForgetPswPresenter
import com.cydavan.activity.utils.keyboard.KeyboardUtil
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.util.regex.Pattern

/**
 * 忘记密码
 */
class ForgetPswActivity : BaseToolbarActivity<ForgetPswPresenter2>(), MenuView, TextWatcher {
    /**
     * The reset screen is started for a result under Constant.FORGET_PSW, and initData reads the
     * userId and orderNo extras.
     */
    companion object Launcher {
        fun start(context:Activity, userId:String, orderNo:String){
            val intent = Intent(context, ForgetPswActivity::class.java)
            intent.putExtra("userId",userId)
            intent.putExtra("orderNo",orderNo)
            context.startActivityForResult(intent, Constant.FORGET_PSW)
        }
    }
    /**
     * These hold the intent extras, which become the text "null" when an extra is missing, and are
     * returned by getResetUserId and getOrderNo.
     */
    private  var userId = ""
    private  var orderNo = ""

    override fun getPresenterClass(): Class<ForgetPswPresenter> {
        return ForgetPswPresenter::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_forgetpsw
    }
    fun onCancelClick(view: View) {
        finish()
    }
    /**
     * Submission requires only the network check and equal texts; the isValidPassword result
     * changes hint views but does not block sending.
     */
    fun onSubmitClick(view: View) {
        if (checkNetwork()) {
            var newPsw = findViewById<EditText>(ViewIds.etNewPassword)
            var newPswAgain = findViewById<EditText>(ViewIds.etConfirmPassword)
            if (newPsw.text.toString() == newPswAgain.text.toString()){
                presenter.resetPassword(ForgetPswParam(getResetUserId(),getOrderNo(),findViewById<EditText>(ViewIds.etNewPassword).text.toString(),findViewById<EditText>(ViewIds.etConfirmPassword).text.toString()))
            }else{
                showMessage("两次输入密码不一致")
            }
        }
    }

    /**
     * This is lateinit and is read in onBackPressed and onDestroy, so initKeyboard must run before
     * either one or an UninitializedPropertyAccessException is thrown.
     */
    private  lateinit var keyboardUtil: KeyboardUtil
    override fun initData(bundle: Bundle?) {
        setupTitleBar("", true, backClickListener = { onCancelClick(it) })
        this.initKeyboard()
        userId = intent.getStringExtra("userId").toString()
        orderNo = intent.getStringExtra("orderNo").toString()
        findViewById<EditText>(ViewIds.etNewPassword).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.etConfirmPassword).addTextChangedListener(this)
        findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener { onSubmitClick(it) }
    }
    private fun initKeyboard() {
        keyboardUtil = KeyboardUtil(this,findViewById<ConstraintLayout>(ViewIds.rootLayout))
        keyboardUtil.bindEditText(2, findViewById<EditText>(ViewIds.etNewPassword));
        keyboardUtil.bindEditText(2, findViewById<EditText>(ViewIds.etConfirmPassword));

    }
    /**
     * Any tag other than "hide", including null, counts as shown, so the first tap from an
     * untagged icon switches the field to hidden.
     */
    fun onTogglePasswordClick(view: View) {
        if ("hide" == findViewById<ImageView>(ViewIds.ivTogglePassword).tag) {
            findViewById<ImageView>(ViewIds.ivTogglePassword).tag = "show"
            findViewById<ImageView>(ViewIds.ivTogglePassword).setImageResource(R.drawable.ic_show_psw)
            findViewById<EditText>(ViewIds.etNewPassword).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            findViewById<ImageView>(ViewIds.ivTogglePassword).tag = "hide"
            findViewById<ImageView>(ViewIds.ivTogglePassword).setImageResource(R.drawable.ic_hide_psw)
            findViewById<EditText>(ViewIds.etNewPassword).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
    }
    fun onToggleConfirmPasswordClick(view: View) {
        if ("hide" == findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).tag) {
            findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).tag = "show"
            findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).setImageResource(R.drawable.ic_show_psw)
            findViewById<EditText>(ViewIds.etConfirmPassword).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        } else {
            findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).tag = "hide"
            findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).setImageResource(R.drawable.ic_hide_psw)
            findViewById<EditText>(ViewIds.etConfirmPassword).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT

        }
    }
    /**
     * This runs for each view the activity's inflater creates, so the theme is applied again for
     * every view. Values under the key "default" choose the style; "bluebird" maps to Green,
     * "green" to NewGreen, and unknown values fall back to Red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // 这里统一做主题的处理
        val themeName: String = SpHelper.getString("default", "default")
        when (themeName) {
            "red" -> setTheme(R.style.Red)
            "bluebird" -> setTheme(R.style.Green)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    override fun initView() {
        findViewById<ImageView>(ViewIds.ivTogglePassword).setOnClickListener {
            onTogglePasswordClick(it)
        }

        findViewById<ImageView>(ViewIds.ivToggleConfirmPassword).setOnClickListener {
            onToggleConfirmPasswordClick(it)
        }
    }
    override fun getActivity(): Activity {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        if (keyboardUtil.isShowing) {
        }
    }

    /**
     * When hideKeyboard returns true, the press only closes the keyboard and the screen stays
     * open.
     */
    override fun onBackPressed() {
        if (keyboardUtil.hideKeyboard()) {
            return
        }
        super.onBackPressed()
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        i: Int,
        i1: Int,
        i2: Int
    ) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    /**
     * This runs after edits to either field. Submit is enabled only while both fields are
     * non-empty. The match hint updates only when both fields have text, so clearing one field
     * leaves the last match state visible.
     */
    override fun afterTextChanged(editable: Editable?) {
        findViewById<TextView>(ViewIds.tvSubmit).isEnabled = !findViewById<EditText>(ViewIds.etNewPassword).text.isNullOrEmpty() && !findViewById<EditText>(ViewIds.etConfirmPassword).text.isNullOrEmpty()

        if (!findViewById<EditText>(ViewIds.etNewPassword).text.isNullOrEmpty() && isValidPassword(findViewById<EditText>(ViewIds.etNewPassword).text.toString())) {
            findViewById<ImageView>(ViewIds.ivPasswordValid).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvPasswordInvalid).visibility = View.GONE
        } else {
            findViewById<ImageView>(ViewIds.ivPasswordValid).visibility = View.GONE
            findViewById<TextView>(ViewIds.tvPasswordInvalid).visibility = View.VISIBLE
        }
        if (!findViewById<EditText>(ViewIds.etNewPassword).text.isNullOrEmpty() && !findViewById<EditText>(ViewIds.etConfirmPassword).text.isNullOrEmpty()) {
            if (findViewById<EditText>(ViewIds.etNewPassword).text.toString() != findViewById<EditText>(ViewIds.etConfirmPassword).text.toString()) {
                findViewById<TextView>(ViewIds.tvPasswordMismatch).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.ivPasswordMatch).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.tvPasswordMismatch).visibility = View.GONE
                findViewById<ImageView>(ViewIds.ivPasswordMatch).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This accepts 8 to 16 characters from letters, digits and _!@#%^&*. with at least one letter
     * and at least one digit or uppercase letter. For example, "abcdefgh" fails, while "abcdefg1"
     * and "Abcdefgh" pass.
     */
    private  fun isValidPassword(str: String): Boolean {
        val compile: Pattern =
            Pattern.compile("^(?=.*?[A-Za-z])(?=.*?[0-9A-Z])[a-zA-Z0-9_!@#%^&*.]{8,16}$")
        return compile.matcher(str).matches()
    }
    fun getOrderNo(): String {
        return orderNo
    }

    fun getResetUserId(): String {
        return userId
    }

    /**
     * Nothing is shown when success is false. Data equal to "true" shows the success message and
     * opens LoginActivity, and any other data is shown as the message.
     */
    override fun showResultMessage(success: Boolean, data: String) {
        success?.let {
            if (success){
                if (data == "true"){
                    showMessage("修改成功,请重新登录")
                    LoginActivity.startFromMain(this, false)
                }else{
                    showMessage(data)
                }
            }
        }
    }
}
