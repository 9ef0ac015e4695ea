/*
 * Runs a password-change form with three fields: the old password (et_user), a new one (et_psw)
 * and its repeat (et_repsw). This activity is the text watcher for all three, so any edit re-runs
 * afterTextChanged, which enables submit and switches the tick and error views. Submit builds a
 * ChangePswParam from the "order" intent extra and the three texts, then passes it to the
 * presenter. setProgressVisible(true), declared by ProgressView, handles the success path.
 * KeyboardUtil is created in initData, and onBackPressed and onDestroy use it, so initData must
 * run before either of them.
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
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.ChangePswParam
import com.cydavan.activity.funcation.presenter.ChangePasswordPresenter
import com.cydavan.activity.contract.PasswordRequestHandler
import com.cydavan.activity.contract.ProgressView
import com.cydavan.activity.utils.keyboard.KeyboardUtil
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.util.regex.Pattern

/**
 * Lives in com.cydavan.activity.funcation.view.act and takes a PasswordRequestHandler presenter;
 * it is also its own TextWatcher and click listener for the three password fields.
 */
class ChangePasswordActivity : BaseToolbarActivity<PasswordRequestHandler>(), ProgressView, TextWatcher, View.OnClickListener {

    /**
     * Set in initData from the "userId" preference, with an empty string as the fallback when the
     * key is missing.
     */
    private var userId: String? = null
    /**
     * Assigned only by initKeyboard, which initData calls; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var keyboardUtil: KeyboardUtil

    override fun getActivity(): Activity = this

    override fun getPresenterClass(): Class<ChangePasswordPresenter> = ChangePasswordPresenter::class.java

    companion object {
        /**
         * Starts this screen for a result with request code 10028, so the caller's
         * onActivityResult receives its outcome; orderNo travels as the "order" extra that
         * initView reads back.
         */
        fun start(context: Activity, orderNo: String) {
            val intent = Intent(context, ChangePasswordActivity::class.java)
            intent.putExtra("order", orderNo)
            context.startActivityForResult(intent, 10028)
        }
    }

    /**
     * This callback and finishOnNavClickFalse both just finish; initData picks one of them
     * according to Constant.ispsw.
     */
    private fun finishOnNavClickTrue(view: View) {
        finish()
    }

    private fun finishOnNavClickFalse(view: View) {
        finish()
    }


    /**
     * Binds the three fields to a KeyboardUtil hosted in clShow, which lets onBackPressed and
     * onDestroy close it through hideKeyboard.
     */
    private fun initKeyboard() {
        keyboardUtil = KeyboardUtil(this, findViewById<ConstraintLayout>(R.id.clShow))
        keyboardUtil.bindEditTexts(
            2,
            findViewById<EditText>(R.id.et_psw),
            findViewById<EditText>(R.id.et_repsw),
            findViewById<EditText>(R.id.et_user)
        )
    }

    /**
     * Reads all three fields at click time. For example, old "abc123" (6 chars) with new "abc12"
     * (5 chars) stops here and shows a message in tv_message. The repeat text is not compared
     * here; it goes to the presenter as typed.
     */
    private fun submitChangePassword(orderNo: String, view: View) {
        val oldPassword = findViewById<EditText>(R.id.et_user).text.toString()
        val newPassword = findViewById<EditText>(R.id.et_psw).text.toString()
        val repeatPassword = findViewById<EditText>(R.id.et_repsw).text.toString()
        if (newPassword.length < 6 || oldPassword.length<6) {
            showMessage3("密码不能小于6位")
            return
        }
        presenter.requestChangePassword(ChangePswParam(orderNo, oldPassword, newPassword, repeatPassword))
    }

    private fun isValidPassword(password: String): Boolean {
        // A match needs 8 to 16 characters from letters, digits and _!@#%^&*., at least one
        // letter, and at least one digit or uppercase letter. "abc12345" and "Abcdefgh" pass,
        // "abcdefgh" fails the second lookahead, and "abc1234" is too short.
        val regex = "^(?=.*?[A-Za-z])(?=.*?[0-9A-Z])[a-zA-Z0-9_!@#%^&*.]{8,16}$"
        return Pattern.matches(regex, password)
    }

    private fun togglePasswordVisibility(imageView: ImageView, editText: EditText) {
        // The tag holds the visibility state; an untagged ImageView (tag null) takes the else
        // branch and ends up hidden.
        if ("hide" == imageView.tag) {
            imageView.tag = "show"
            imageView.setImageResource(R.drawable.ic_show_psw)
            editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            imageView.tag = "hide"
            imageView.setImageResource(R.drawable.ic_hide_psw)
            editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_changepassword

    override fun initData(savedInstanceState: Bundle?) {
        if (Constant.ispsw) {
            setupTitleBar("", true, ::finishOnNavClickTrue)
        } else {
            setupTitleBar("", false, ::finishOnNavClickFalse)
        }
        userId = SpHelper.getString("userId", "")

        initKeyboard()
    }

    /**
     * The same watcher instance is added to all three fields, so afterTextChanged cannot tell
     * which one changed and rechecks everything.
     */
    override fun initView() {
        findViewById<EditText>(R.id.et_user).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_psw).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_repsw).addTextChangedListener(this)

        findViewById<ImageView>(R.id.ivOld).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivPsw).setOnClickListener(this)


        findViewById<ImageView>(R.id.ivRePsw).setOnClickListener(this)

        // Read once and captured by the submit listener; a missing extra becomes the text "null"
        // through toString on a null String.
        val orderNo = intent.getStringExtra("order").toString()

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            submitChangePassword(orderNo, it)

        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Submit needs all three fields and a valid new password (et_psw), whichever field changed.
     */
    override fun afterTextChanged(s: Editable?) {
        // Example: old "x", new "abc12345", repeat "y" enables submit, because the repeat is not
        // compared with the new password here; a new password of "abcdefg" keeps submit disabled.
        findViewById<TextView>(R.id.tvSubmit).isEnabled =
            findViewById<EditText>(R.id.et_user).text?.isNotEmpty() == true
                    && findViewById<EditText>(R.id.et_psw).text?.isNotEmpty() == true
                    && findViewById<EditText>(R.id.et_repsw).text?.isNotEmpty() == true
                    && isValidPassword(findViewById<EditText>(R.id.et_psw).text.toString())

        // An empty new-password field falls to the else branch, so tvNowError shows even before
        // anything is typed there.
        if (findViewById<EditText>(R.id.et_psw).text?.isNotEmpty() == true
            && isValidPassword(findViewById<EditText>(R.id.et_psw).text.toString())

        ) {
            findViewById<ImageView>(R.id.ivNowRight).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNowError).visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.ivNowRight).visibility = View.GONE
            findViewById<TextView>(R.id.tvNowError).visibility = View.VISIBLE
        }

        // When either field is empty, the repeat tick and error keep whatever state the last check
        // left them in.
        if (findViewById<EditText>(R.id.et_psw).text?.isNotEmpty() == true
            && findViewById<EditText>(R.id.et_repsw).text?.isNotEmpty() == true
        ) {
            if (findViewById<EditText>(R.id.et_psw).text.toString() != findViewById<EditText>(R.id.et_repsw).text.toString()) {
                findViewById<TextView>(R.id.tvRepeatError).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivRepeatRight).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvRepeatError).visibility = View.GONE
                findViewById<ImageView>(R.id.ivRepeatRight).visibility = View.VISIBLE
            }
        }

        // The message from submitChangePassword stays until the form becomes submittable, and is
        // cleared only then.
        if (findViewById<TextView>(R.id.tvSubmit).isEnabled) {
            clearMessage()
        }


    }

    fun clearMessage() {
        findViewById<TextView>(R.id.tv_message).text = ""
    }

    override fun onBackPressed() {
        // When hideKeyboard returns true, this back press only closes the custom keyboard and the
        // next one leaves the screen.
        if (keyboardUtil.hideKeyboard()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * super.onClick runs first for every click; the branches compare v.id against ids looked up
     * again on each click.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            findViewById<ImageView>(R.id.ivOld).id -> {
                val imageView = findViewById<ImageView>(R.id.ivOld)
                val editText = findViewById<EditText>(R.id.et_user)
                togglePasswordVisibility(imageView, editText)
            }
            findViewById<ImageView>(R.id.ivPsw).id -> {
                val imageView = findViewById<ImageView>(R.id.ivPsw)
                val editText = findViewById<EditText>(R.id.et_psw)
                togglePasswordVisibility(imageView, editText)
            }
            findViewById<ImageView>(R.id.ivRePsw).id -> {
                val imageView = findViewById<ImageView>(R.id.ivRePsw)
                val editText = findViewById<EditText>(R.id.et_repsw)
                togglePasswordVisibility(imageView, editText)
            }
        }
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Runs for every view the inflater creates, so setTheme is called repeatedly. Only
        // "bluebird", "blue" and "green" change the style; any other value, including the
        // missing-key default, gets Red.
        when (SpHelper.getString("default", "default")) {
            "red" -> setTheme(R.style.Red)
            "bluebird" -> setTheme(R.style.Green)
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "default" -> setTheme(R.style.Red)
            "" -> setTheme(R.style.Red)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the custom keyboard is closed on every destroy.
        keyboardUtil.hideKeyboard()
    }

    // On success, clears the saved login settings and opens the home screen.
    override fun setProgressVisible(visible: Boolean) {
        // Only true triggers the success work; false does nothing.
        if (visible) {
            SpHelper.putString2("psw_login", "")
            SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", false)
            showEmpty()
            HomeActivity.start(this, "changed")
            SpHelper.putString2("quick_login", "无")
        }
    }

    /**
     * Writes into tv_message, the same view that clearMessage empties.
     */
    fun showMessage3(message: String) {
        findViewById<TextView>(R.id.tv_message).text = message
    }
}
