/*
 * Shows and edits the security settings: the fingerprint, gesture and watermark switches, the
 * chosen quick-login method, and entry points to password change, account logout and cancellation.
 * Every setting lives in SpHelper preferences under string keys. initView wires listeners that
 * write those keys, and onResume re-reads them after child screens return. onResume also
 * reconciles the stored "quick_login" label with the methods still enabled. Fingerprint switch
 * changes reach the label through statusHandler, and child screens started with request code 1
 * that return RESULT_OK close this screen as well.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.biometric.BiometricManager
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.funcation.presenter.SecurityPresenter
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.biometric.BiometricManager as BiometricHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class SecurityActivity : BaseToolbarActivity<SecurityPresenter>(), MvpView {
    companion object LAUNCHER {
        /**
         * Request code 1 is the caller's own code; this screen checks the same value in
         * onActivityResult for the screens it starts.
         */
        fun launch(context: Activity) {
            // An open Security screen is brought back (the gesture screens above it close).
            context.startActivityForResult(
                Intent(context, SecurityActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
                1
            )
        }
    }

    /**
     * Built during construction on the UI thread, so its callback runs there. It receives only the
     * what=1 and what=2 messages posted by the fingerprint switch listener.
     */
    private var statusHandler: Handler? = Handler(Handler.Callback { msg ->  handleStatusMessage(msg) } )

    /**
     * Mirror of the "setting_gesture" preference, refreshed in initView and onResume. The gesture
     * switch listener compares against it so that a gesture screen opens only when the switch
     * differs from this value.
     */
    private var gestureEnabled = false
    private var quickLoginStyle = ""


    /**
     * Message 1 sets the label to fingerprint login. Message 2 (fingerprint turned off) falls back
     * to gesture login when gesture is enabled, otherwise to "无", and stores that choice under
     * "quick_login". Exceptions are swallowed. Returning false lets the Handler go on to its
     * default handleMessage, which does nothing.
     */
    private  fun handleStatusMessage(msg:Message): Boolean {
        try {
            when (msg.what) {
                1 -> {
                    findViewById<TextView>(ViewIds.quickLoginText).text = "指纹登录"
                }
                2 -> {
                    if (gestureEnabled) {
                        findViewById<TextView>(ViewIds.quickLoginText).text = "手势登录"
                        SpHelper.putString2( "quick_login", "手势登录")
                    } else{
                        findViewById<TextView>(ViewIds.quickLoginText).text = "无"
                        SpHelper.putString2( "quick_login", "无")
                    }

                }

            }
        }
        catch (ignored:Exception){
        }
        return false
    }


    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("安全", true, { v -> v.onBackClicked() })
    }


    override fun initView() {

        //设备是否支持有效识别
        val biometricManager = BiometricManager.from(this)

        //是否支持指纹登录
        findViewById<Switch>(ViewIds.biometricSwitch).isChecked = SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE", false)
        // The new state is saved only when both BiometricHelper and androidx BIOMETRIC_WEAK report
        // support. Otherwise the switch is forced off and the user is asked to enroll a
        // fingerprint. Forcing it off calls this listener again with false, which fails the same
        // check and only repeats the message.
        findViewById<Switch>(ViewIds.biometricSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (BiometricHelper(this).canUseBiometric() && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                SpHelper.putBoolean2( "KEY_BIOMETRIC_SWITCH_ENABLE", isChecked)
                if (isChecked) {

                    // Turning fingerprint on always makes it the quick-login choice, even if
                    // gesture login was chosen before.
                    SpHelper.putString2( "quick_login", "指纹登录")
                    val message = Message()
                    message.what = 1
                    statusHandler?.sendMessage(message)
                } else {
                    val message = Message()
                    message.what = 2
                    statusHandler?.sendMessage(message)

                }
            } else {
                findViewById<Switch>(ViewIds.biometricSwitch).isChecked = false
                showMessage("开启失败，请检查设备是否录入指纹解锁")
            }

        }

        //快捷登录
        quickLoginStyle = SpHelper.getString( "quick_login", "无")
        // Shows the stored choice, or "无" when nothing was stored.
        findViewById<TextView>(ViewIds.quickLoginText).text = quickLoginStyle
        findViewById<LinearLayout>(ViewIds.quickLoginLayout).setOnClickListener {
            SetQuickLoginActivity.start(this, "")
        }

        //手势登录
        findViewById<Switch>(ViewIds.gestureSwitch).isChecked = SpHelper.getBoolean("setting_gesture", false)
        gestureEnabled = SpHelper.getBoolean("setting_gesture", false)
        // Turning the switch on opens gesture setup only if gesture was off. Turning it off asks
        // for the current gesture with "closeGesture". The switch is not reverted here; onResume
        // reloads "setting_gesture", so a cancelled flow shows the stored state again.
        findViewById<Switch>(ViewIds.gestureSwitch).setOnCheckedChangeListener { _, b ->
            if (b) {
                if (!gestureEnabled) {
                    GestureSettingActivity.launch(this)
                }
            } else if (gestureEnabled) {
                GestureCheckingActivity.launch(this, "closeGesture")
            }
        }

        //修改手势
        findViewById<TextView>(ViewIds.gestureChangeText).setOnClickListener {
            // Changing a gesture requires gesture login to be enabled already.
            if (!gestureEnabled) {
                showMessage("请先开启手势登录")
            } else {
                GestureCheckingActivity.launch(this, "changeGesture")
            }

        }

        //修改密码
        findViewById<TextView>(ViewIds.passwordChangeText).setOnClickListener {
            VerificationActivity.start(this, "change")

        }

        //账号注销
        findViewById<TextView>(ViewIds.accountOutText).setOnClickListener {
            // Request code 1 with RESULT_OK makes onActivityResult close this screen too;
            // cancellation below uses the same code.
            startActivityForResult(Intent(this,AccountOutActivity::class.java), 1)
        }
        //注销
        findViewById<TextView>(ViewIds.cancellationText).setOnClickListener {
            startActivityForResult(Intent(this,CancellationActivity::class.java), 1)
        }

        //生物识别(指纹或面部识别)
        if (!BiometricHelper(this).canUseBiometric() && biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS){
            findViewById<TextView>(ViewIds.biometricLabel).visibility = View.GONE
            findViewById<Switch>(ViewIds.biometricSwitch).visibility = View.GONE
        }

        //水印
        findViewById<Switch>(ViewIds.watermarkSwitch).isChecked = SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE", false)
        // The four watermark strings are read fresh on each toggle and passed, together with the
        // new state, to addWatermarkToAll.
        findViewById<Switch>(ViewIds.watermarkSwitch).setOnCheckedChangeListener { _, isChecked ->
            val watermarkStr1 = SpHelper.getString("KEY_WATERMARK_STRING")
            val watermarkStr2 = SpHelper.getString("KEY_WATERMARK_STRING2")
            val watermarkStr3 = SpHelper.getString("KEY_WATERMARK_STRING3")
            val watermarkStr4 = SpHelper.getString("KEY_WATERMARK_STRING4")

            SpHelper.putBoolean2( "KEY_WATERMARK_SWITCH_ENABLE", isChecked)

            ActivityStackManager.getInstance().addWatermarkToAll(isChecked ,watermarkStr1,watermarkStr2,watermarkStr3,watermarkStr4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child started with request code 1 that finishes with RESULT_OK, such as account
        // logout or cancellation, also closes this screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun View.onBackClicked() {
        finish()
    }

    override fun getLayoutResId(): Int = R.layout.activity_security

    override fun getPresenterClass(): Class<SecurityPresenter> = SecurityPresenter::class.java

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // The theme comes from the "default" preference. "bluebird" maps to Green, "blue" to Blue,
        // "green" to NewGreen, and every other value, including unset and empty, maps to Red.
        // onCreateView runs for each inflated view, so setTheme is repeated per view.
        when (SpHelper.getString("default" , "default")){
            "default" -> {
                this.setTheme(R.style.Red)
            }
            "bluebird" -> {
                this.setTheme(R.style.Green)
            }
            "red" -> {
                this.setTheme(R.style.Red)
            }
            "blue" -> {
                this.setTheme(R.style.Blue)
            }
            "green" -> {
                this.setTheme(R.style.NewGreen)
            }
            "" -> {
                this.setTheme(R.style.Red)
            }else -> {
            this.setTheme(R.style.Red)
            }
        }
      return super.onCreateView(name, context, attrs)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()

        // Reloaded here because the gesture setup and check screens change these preferences while
        // this screen is paused. Setting isChecked also fires the listeners from initView.
        findViewById<Switch>(ViewIds.biometricSwitch).isChecked = SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE", false)
        findViewById<Switch>(ViewIds.gestureSwitch).isChecked = SpHelper.getBoolean("setting_gesture", false)
        gestureEnabled = SpHelper.getBoolean("setting_gesture", false)
        quickLoginStyle = SpHelper.getString( "quick_login", "无")

        println("----isSettingGesture----$gestureEnabled")
        println("----quick_login_style----$quickLoginStyle")

        if (quickLoginStyle == "手势登录" && gestureEnabled) {
            findViewById<TextView>(ViewIds.quickLoginText).text = "手势登录"

        }
        // Example: the stored value is gesture login, gesture is now off and fingerprint is on, so
        // the label and preference become fingerprint login. With both off they become "无".
        if (quickLoginStyle == "手势登录" && !gestureEnabled) {
            if (findViewById<Switch>(ViewIds.biometricSwitch).isChecked){
                findViewById<TextView>(ViewIds.quickLoginText).text = "指纹登录"
                SpHelper.putString2( "quick_login", "指纹登录")
            } else {
                findViewById<TextView>(ViewIds.quickLoginText).text = "无"
                SpHelper.putString2( "quick_login", "无")
            }
        }
        else if (quickLoginStyle == "指纹登录" && !findViewById<Switch>(ViewIds.biometricSwitch).isChecked) {
            if (gestureEnabled) {
                findViewById<TextView>(ViewIds.quickLoginText).text = "手势登录"
                SpHelper.putString2( "quick_login", "手势登录")
            } else{
                SpHelper.putString2( "quick_login", "无")
            }

        }else {
            findViewById<TextView>(ViewIds.quickLoginText).text = quickLoginStyle
        }

        // The gesture button text offers the opposite of the current state.
        if (gestureEnabled) {
            findViewById<TextView>(ViewIds.gesturePasswordText).text = "关闭手势密码"
        } else {
            findViewById<TextView>(ViewIds.gesturePasswordText).text = "开启手势密码"
        }
    }
}
