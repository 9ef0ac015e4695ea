/*
 * Runs the login screen: the user logs in with phone and password typed on a custom on-screen
 * keyboard, with a fingerprint prompt, or through the gesture screen, and every credential path
 * ends in the same permission check and presenter request. LoginPresenter, reached through the
 * view contract, answers with onLoginResult, which stores the user's flags in SpHelper and decides
 * how the screen closes. Much state lives in SpHelper keys shared with other screens, such as the
 * stored phone and password, the biometric and gesture switches, and the theme. initData must run
 * before initView, because initView reads forgetPswEnabled and the keyboard is bound in initData.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.LoginRequestHandler
import com.cydavan.activity.contract.LoginView
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.funcation.presenter.LoginPresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.OSUtils
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.biometric.BiometricCallback
import com.cydavan.activity.utils.biometric.BiometricManager
import com.cydavan.activity.utils.dialog.BiometricDialog
import com.cydavan.activity.utils.keyboard.KeyboardUtil
import com.cydavan.common.utils.DeviceUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.google.gson.Gson
import androidx.biometric.BiometricManager as BiometricManager3

open class LoginActivity : BaseToolbarActivity<LoginRequestHandler>(), LoginView, TextWatcher {
    /**
     * Holds the "type" extra; only the value "changeLoginStyle" makes onLoginResult open
     * HomeActivity before closing.
     */
    private var loginType: String = ""

    private val mBiometricDialog: BiometricDialog by lazy {
        BiometricDialog(this)
    }
    private var forgetPswEnabled = "N"//"N" 时隐藏忘记密码入口
    /**
     * Views are looked up lazily on first use, so they must not be touched before the layout is
     * set.
     */
    private val et_phone by lazy { findViewById<EditText>(R.id.et_phone) }
    private val et_psw by lazy { findViewById<EditText>(R.id.et_psw) }
    private val tv_login by lazy { findViewById<TextView>(R.id.tv_login) }
    private val tv_register by lazy { findViewById<TextView>(R.id.tv_register) }
    private val tv_forgetPsw by lazy { findViewById<TextView>(R.id.tv_forgetPsw) }
    private val iv_show_psw by lazy { findViewById<ImageView>(R.id.iv_show_psw) }
    private val tv_fingerprint by lazy { findViewById<TextView>(R.id.tv_fingerprint) }
    private val tv_gestureLogin by lazy { findViewById<TextView>(R.id.tv_gestureLogin) }

    /**
     * The presenter request is sent only from inside the permission callback, so no request goes
     * out until that callback runs. The callback's arguments are ignored. Both callers here use
     * the default false, so isBiometric is false in their requests.
     */
    private fun login(user: String, psw: String, isLastAccount: Boolean = false) {
        PermissionHelper.requestPhoneStatePermission(this, callback = { _, _, _ ->
            LogUtils3.logInfo("同意权限")
            presenter.requestLogin(buildLoginParam(user, psw, isLastAccount))
        })
    }


    private fun buildLoginParam(
        user: String,
        psw: String,
        isLastAccount: Boolean
    ): LoginParam {
        // If any OS or device lookup throws, the request is still built, but with only the user
        // and password passed.
        try {
            val currentOS: String
            // On a non-Harmony device with release "13" the string starts with a space, as in "
            // Android 13 手机厂商" followed by the brand.
            currentOS = if (OSUtils.isHarmonyOs()) {
                //如果是华为鸿蒙系统
                OSUtils.getRomType().toString() + " " + OSUtils.getPlatformVersion()
            } else {
                " Android " + Build.VERSION.RELEASE + " 手机厂商" + Build.BRAND
            }

            val deviceId = DeviceUtils.getDeviceId(this)
            val ip = DeviceUtils.getIpAddress()
            val model = DeviceUtils.getModel()

            return LoginParam(
                userId = user,
                password = psw,
                deviceId = deviceId,
                deviceVersion = model,
                sysVersion = currentOS,
                appVersion = "1.0.50",
                ipAddress = ip,
                isBiometric = isLastAccount
            )
        } catch (e: Exception) {
            e.printStackTrace()
            println("抛出异常-----------")
            return LoginParam(user, psw)
        }
    }

    private lateinit var keyboardUtil: KeyboardUtil

    private var biometricPrompt: BiometricManager? = null;
    /**
     * Nothing is shown unless the stored switch is on, the helper's canUseBiometric passes and
     * androidx reports weak biometrics as available. A successful scan reuses the stored phone and
     * password and takes the same login path as the button.
     */
    private fun startBiometricLogin() {
        //是否打开指纹登录
        if (SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE")) {
            biometricPrompt = BiometricManager(this)
            val biometricManager = BiometricManager3.from(this)
            if (biometricPrompt!!.canUseBiometric() && biometricManager.canAuthenticate(
                    BIOMETRIC_WEAK
                ) == BIOMETRIC_SUCCESS
            ) {
                biometricPrompt?.authenticate(object : BiometricCallback {
                    override fun onSuccess() {
                        val phone = SpHelper.getString("login_phone_number", "")
                        val psw = SpHelper.getString("psw_login", "")
                        //免密登录
                        if (checkNetwork()) {
                            login(phone, psw)
                        }
                    }

                    override fun onFailed() {
                        showMessage("生物识别失败，请手动登录")
                        LogUtils3.logInfo("onFailed")
                    }

                    override fun onError(code: Int, reason: String) {
                        LogUtils3.logInfo("onError code:$code,reason:$reason")
                        showMessage("生物识别错误，请手动登录")
                    }

                    override fun onCancel() {
                        showMessage("生物识别取消，请手动登录")
                        LogUtils3.logInfo("onCancel")
                    }

                    override fun onUsePassword() {
                        showMessage("生物识别取消，请手动登录")
                    }

                })
            }
        }
    }


    /**
     * Both launchers use CLEAR_TOP and start the screen for a result under REGISTER_LOGIN_CODE.
     */
    companion object {
        /**
         *
         * @param type changeLoginStyle
         */
        fun startWithType(context: Activity, type: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivityForResult(intent, Constant.REGISTER_LOGIN_CODE)
        }

        /**
         * initData checks only whether the isFromMain extra is present, not its value, to pick the
         * close icon.
         */
        fun startFromMain(context: Activity, isFromMain: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("isFromMain", isFromMain)
            context.startActivityForResult(intent, Constant.REGISTER_LOGIN_CODE)
            context.overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_push_none)
        }
    }


    override fun getLayoutResId() = R.layout.activity_login
    override fun initData(savedInstanceState: Bundle?) {
        loginType = "${intent.getStringExtra("type")}" // "null" when absent (startFromMain)
        // A missing key yields "Y", which shows the forgot-password entry.
        forgetPswEnabled = SpHelper.getString("pswStr", "Y")
        println("----pswStr----$forgetPswEnabled")
        findViewById<EditText>(R.id.et_phone).setText(SpHelper.getString("login_phone_number", ""))
        // The back button sets a result code before finishing, so the caller can tell this exit
        // from a login.
        setupTitleBar("登录",
            canGoBack = true, backClickListener = {
                setResult(10021)
                finish()
            },
            backIconRes = if (intent.hasExtra("isFromMain")) R.drawable.ic_close else 0
        )

        // keyboardUtil is lateinit and set only here, so onBackPressed and onDestroy depend on
        // initData having run.
        initKeyboard()
    }

    private fun initKeyboard() {
        val llKeyboard: ConstraintLayout = findViewById(R.id.ll_keyboard)
        keyboardUtil = KeyboardUtil(this, llKeyboard)
        //密码键盘
        keyboardUtil.bindEditText(2, et_psw)
        keyboardUtil.bindEditText(5, et_phone)
    }


    override fun initView() {
        // The activity is its own TextWatcher for both fields, so any edit re-runs
        // afterTextChanged to enable or disable the login button.
        et_phone.addTextChangedListener(this)
        et_psw.addTextChangedListener(this)
        tv_login.setOnClickListener {
            if (checkNetwork()) {
                login(et_phone.text.toString(), et_psw.text.toString())
            }
        }
        tv_register.setOnClickListener {
            RegisterActivity.start(this)
        }

        // Only the exact value "N" hides the entry; any other stored value shows it and attaches
        // the click handler.
        if (forgetPswEnabled == "N") {
            tv_forgetPsw.visibility = View.GONE
        } else {
            tv_forgetPsw.visibility = View.VISIBLE
            tv_forgetPsw.setOnClickListener {
                VerificationActivity.start(this, "forget")
            }
        }

        // The tag holds the visibility state. If the tag is anything other than "hide", such as
        // null from the layout, the first tap takes the else branch and masks the password.
        iv_show_psw.setOnClickListener {
            if ("hide" == iv_show_psw.tag) {
                iv_show_psw.tag = "show"
                iv_show_psw.setImageResource(R.drawable.ic_show_psw)
                //可见
                et_psw.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                iv_show_psw.tag = "hide"
                iv_show_psw.setImageResource(R.drawable.ic_hide_psw)
                //不可见
                et_psw.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        }
        tv_fingerprint.setOnClickListener {
            // This checks the same switch that startBiometricLogin checks, so the user sees a hint
            // instead of a silent no-op.
            if (SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE")) {
                startBiometricLogin()
            } else {
                showMessage("请先开启指纹登录")
            }
        }
        tv_gestureLogin.setOnClickListener {
            // The gesture screen is started with "login"; when it reports RESULT_OK,
            // onActivityResult closes this screen.
            if (SpHelper.getBoolean("setting_gesture", false)) {
                GestureCheckingActivity.launch(this, "login")
            } else {
                showMessage("请先开启手势登录")
            }
        }

        //关掉小程序页
        ActionActivityUtil.finishAppletActivities()
    }

    override fun getPresenterClass(): Class<LoginPresenter> {
        return LoginPresenter::class.java
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun setLoginLoading(isLoading: Boolean) {
        // When the device can use weak biometrics, the stored biometric switch is turned off,
        // whatever the value of isLoading.
        val biometricManager = BiometricManager3.from(this)
        if (BiometricManager(getActivity()).canUseBiometric() && biometricManager.canAuthenticate(
                BIOMETRIC_WEAK
            ) == BIOMETRIC_SUCCESS
        ) {
            SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", false);
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        //判断手机号和密码输入是否为空
        tv_login.isEnabled = !et_phone.text.isNullOrEmpty() && !et_psw.text.isNullOrEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the result code must equal REGISTER_RESULT_CODE. The returned
        // user id and password then log in at once, and nothing happens if either is null or
        // empty.
        if (requestCode == Constant.REGISTER_RESULT_CODE && resultCode == Constant.REGISTER_RESULT_CODE) {
            val userId = data?.getStringExtra("userId")
            val psw = data?.getStringExtra("psw")
            if (!userId.isNullOrEmpty() && !psw.isNullOrEmpty())
                login(userId, psw)
        }
        if (requestCode == Constant.CHECK_GESTURE_CODE && resultCode == Activity.RESULT_OK) {
            // The gesture screen has logged in already.
            finish()
        }
    }

    override fun preventScreenshot() = false

    override fun onBackPressed() {
        // A back press that closes the custom keyboard is consumed, so a second press is needed to
        // leave the screen.
        if (keyboardUtil.hideKeyboard()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardUtil.hideKeyboard()
    }


    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        //主题切换
        val currentTheme = SpHelper.getString("default", "default")
        when (currentTheme) {
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            "blue" -> setTheme(R.style.Blue)
            else -> setTheme(R.style.Red)
        }
        return super.onCreateView(name, context, attrs)
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        // Clearing the field on pause fires afterTextChanged, which disables the login button
        // until a password is typed again.
        et_psw.text.clear()
    }

    override fun onLoginResult(isLastAccount: Boolean, data: LoginBean) {
        MtsApplication.appContext.startKeepAlive();
        LiveDataBus.getInstance().getLiveDataOfType("login_update", LoginBean::class.java).postValue(data)
        // Serializing and parsing data.user again with Gson turns it into a LoginUserInfo,
        // whatever its declared type.
        val userInfo =
            Gson().fromJson(Gson().toJson(data.user), LoginUserInfo::class.java);
        Constant.iscertFlag = userInfo.certFlag
        // An org or bank number is written only when it is non-null, so a null value leaves the
        // earlier stored one in place.
        userInfo.orgNo?.let {
            SpHelper.putString2("instNo", it);
        }
        userInfo.bankNo?.let {
            SpHelper.putString2("bankNo", it);
        }
        SpHelper.putBoolean2("CONFIGS_CERT_Flag", userInfo.certFlag)
        SpHelper.putBoolean2("PswValidity", userInfo.pswValidity)
        SpHelper.putBoolean2("faceValidity", userInfo.faceValidity)
        println("----isLastAccount---$isLastAccount")
        // When isLastAccount is true the gesture and biometric settings are kept and the screen
        // just closes. Any other login resets those switches and clears the cached shortcut menus.
        if (isLastAccount) {
            if (loginType == "changeLoginStyle") {
                HomeActivity.start(this, "")
            }
            finish()
        } else {
            SpHelper.putBoolean2("setting_gesture", false)
            SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", false)
            SpHelper.putString2("quick_login", "无") //切换账号，显示无
            SpHelper.putString2("jsonList", "") //切换账号，清除上一次登录者的缓存快捷入口菜单
            MenuUtils.clearMenuTable()
            println("------切换------")
            if (loginType == "changeLoginStyle") {
                mBiometricDialog.setOnDismissListener {
                    HomeActivity.start(this, "")
                    finish()
                }
                mBiometricDialog.show()
            } else {
                // Closing waits for the dialog to be dismissed; setResult runs right after show,
                // so the result is already set before finish.
                mBiometricDialog.setOnDismissListener {
                    finish()
                }
                mBiometricDialog.show()
                setResult(Constant.REGISTER_LOGIN_CODE, Intent())
            }
        }
    }
}
