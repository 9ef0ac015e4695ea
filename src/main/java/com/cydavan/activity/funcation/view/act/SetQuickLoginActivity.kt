/*
 * A bottom-anchored picker for the quick-login method. initView reads the "type" extra and two
 * stored switches to decide which options to show. A click on an option then does one of two
 * things. If a type was passed, it opens the gesture, fingerprint or password screen with a
 * "change" argument. Otherwise it stores the choice under "quick_login". Each option click and the
 * close button finish the screen.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.mvp.contract.MvpView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.funcation.presenter.QuickLoginPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import android.widget.ImageView
import android.widget.TextView

class SetQuickLoginActivity : BaseToolbarActivity<QuickLoginPresenter>(), MvpView, View.OnClickListener {
    companion object {
        /**
         * Started for a result with request code 10, so the caller gets its result callback under
         * that code; the mode goes in the "type" extra that initView reads.
         */
        fun start(context:Activity,type:String){
            context.startActivityForResult(
                Intent(context,SetQuickLoginActivity::class.java).apply {
                    putExtra("type",type)
                },10
                )
        }
    }

    /**
     * Holds the "type" extra; only an empty value makes onClick save a preference instead of
     * opening another screen.
     */
    private var loginType = ""
    private val shouzhi by lazy { findViewById<View>(R.id.shouzhi) }
    private val zhiwen by lazy { findViewById<View>(R.id.zhiwen) }
    private val bt_pwd by lazy { findViewById<TextView>(R.id.bt_pwd) }
    private val iv_close by lazy { findViewById<ImageView>(R.id.iv_close) }

    // 窗口贴底显示，高度为屏幕的 38%
    private fun setWindowLayout() {

        val dm = DisplayMetrics()

        window.windowManager.defaultDisplay.getMetrics(dm)

        val lp: WindowManager.LayoutParams = window.attributes

        // For example, a display 2000 px tall gives a window height of 760 px, while the width
        // spans the full screen.
        lp.height = (dm.heightPixels * 0.38).toInt()

        lp.width = dm.widthPixels

        // The LayoutParams copy is assigned back so the window applies the new size before the
        // gravity is set.
        window.attributes = lp

        window.setGravity(Gravity.BOTTOM)

    }

    override fun getLayoutResId(): Int = R.layout.activity_setquicklogin

    override fun initView() {

        // The string template turns a missing extra into the text "null", which is not empty, so
        // onClick still launches screens in that case.
        loginType = "${intent.getStringExtra("type")}"

        setupTitleOnly("切换快捷登录方式", false){
            finish()
        }

        // 设置Activity的布局参数
        setWindowLayout()

        // Both switches default to false, so with nothing stored neither the gesture nor the
        // fingerprint option is made visible here.
        val gestureEnabled = SpHelper.getBoolean("setting_gesture", false)

        val biometricEnabled = SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE", false)

        // Fingerprint mode can offer gesture and password, and gesture mode can offer fingerprint
        // and password. Any other type offers whichever switches are on and keeps the button's
        // layout text. The current mode's own option is not made visible in its branch.
        if (loginType.equals("fingerprint")){

            if (gestureEnabled){

                shouzhi.visibility= View.VISIBLE
            }

            bt_pwd.text = "密码登录"

        }else if (loginType.equals("gesture")){

            if (biometricEnabled) {

                zhiwen.visibility = View.VISIBLE
            }

            bt_pwd.text = "密码登录"
        }else{

            if (gestureEnabled){

                shouzhi.visibility= View.VISIBLE
            }
            if (biometricEnabled){

                zhiwen.visibility = View.VISIBLE
            }
        }
        shouzhi.setOnClickListener(this)

        zhiwen.setOnClickListener(this)

        bt_pwd.setOnClickListener(this)

        iv_close.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){

            // Every option branch ends in finish(), whether it opened another screen or only wrote
            // the preference.
            shouzhi.id ->{

                if (loginType != ""){

                    GestureCheckingActivity.launch(this, "login_change")
                }else{
                    // With no type, the option's display text is written under "quick_login"
                    // instead of opening the gesture screen.
                    SpHelper.putString2("quick_login", "手势登录")
                }

                finish()

            }
            zhiwen.id -> {

                if (loginType != ""){
                    FingerprintLoginActivity.start(this,"changeLoginStyle")
                }else{

                    SpHelper.putString2("quick_login", "指纹登录")
                }
                finish()

            }
            bt_pwd.id ->{

                if (loginType != ""){

                    LoginActivity.startWithType(this, "changeLoginStyle")

                }else{

                    SpHelper.putString2("quick_login", "无")

                }
                finish()
            }
            iv_close.id ->{
                finish()
            }
        }


    }

    override fun initData(bundle: Bundle?) {

    }

    override fun getPresenterClass(): Class<QuickLoginPresenter> = QuickLoginPresenter::class.java

    override fun getActivity(): Activity = this


}
