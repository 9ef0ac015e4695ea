/*
 * Runs a biometric login using credentials already saved in SpHelper. When the biometric switch is
 * on and both the app's BiometricManager and the AndroidX manager report a usable strong or weak
 * biometric, a prompt is shown. A successful prompt reads the saved phone number and password,
 * requests phone-state permission, and passes login parameters to the presenter. The presenter
 * answers through onLoginResult, which publishes the LoginBean, copies user flags into SpHelper
 * and Constant, and leaves this screen. The "type" extra controls whether the quick-login button
 * is visible and how the screen exits.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.LoginRequestHandler
import com.cydavan.activity.contract.LoginView
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.funcation.presenter.LoginPresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.biometric.BiometricCallback
import com.cydavan.activity.utils.biometric.BiometricManager
import com.cydavan.activity.utils.dialog.BiometricDialog
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.StringUtils
import com.cydavan.sugarApp.R
import com.google.gson.Gson

class FingerprintLoginActivity : BaseToolbarActivity<LoginRequestHandler>(), LoginView  {
    /**
     * Starts this screen for a result under Constant.FINGERPRINT_LOGIN_CODE, so the caller
     * receives RESULT_OK when onLoginResult takes the non-"changeLoginStyle" path.
     */
    companion object Launcher {
        fun start(context:Activity,type:String){
            val intent = Intent(context, FingerprintLoginActivity::class.java)
            intent.putExtra("type",type)
            context.startActivityForResult(intent,Constant.FINGERPRINT_LOGIN_CODE)
        }
    }
    /**
     * This is null until startBiometricLogin runs with the switch on, and a new instance replaces
     * it on every call.
     */
    private var fingerprintHelper: BiometricManager? = null

    private val biometricDialog: BiometricDialog by lazy { BiometricDialog(this) }
    /**
     * Only "login" shows the quick-login button, and only "changeLoginStyle" opens HomeActivity
     * after login; every other value ends with RESULT_OK.
     */
    private var loginType: String = ""

    override fun getPresenterClass(): Class<LoginPresenter> {
        return LoginPresenter::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fingerprintlogin
    }

    /**
     * Nothing happens, and no message is shown, while KEY_BIOMETRIC_SWITCH_ENABLE is false, which
     * is its state after setLoginLoading clears it.
     */
    private  fun startBiometricLogin(){
        if (SpHelper.getBoolean("KEY_BIOMETRIC_SWITCH_ENABLE")){
            fingerprintHelper = BiometricManager(this)
            val biometricManager = androidx.biometric.BiometricManager.from(this)
            // All three checks must pass, and the app helper is asked twice through separate
            // instances; any failure shows the enrol-fingerprint message and no prompt.
            if (fingerprintHelper!!.canUseBiometric()&&biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)== androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS && BiometricManager(this).canUseBiometric()){
                fingerprintHelper?.authenticate(object : BiometricCallback {
                    override fun onUsePassword() {
                        showMessage("生物识别取消")
                    }
                    // Missing saved values come back as empty strings and are still sent; when
                    // checkNetwork is false no login is attempted.
                    override fun onSuccess() {
                        var user = SpHelper.getString("login_phone_number","")
                        var pwd = SpHelper.getString("psw_login","")
                        if (checkNetwork()) {
                            verifyAndLogin(user, pwd,false)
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
                        showMessage("生物识别取消")
                        LogUtils3.logInfo("onCancel")
                    }
                })
            } else {
                showMessage("请检查设备是否录入指纹解锁")
            }
        }
    }
    fun onCancelClick(view: View) {
        finish()
    }
    override fun initData(bundle: Bundle?) {
        setupTitleBar("指纹登录", true, backClickListener = { onCancelClick(it) })
        // A missing extra becomes the text "null", which hides the button and takes the RESULT_OK
        // path.
        loginType = intent.getStringExtra("type").toString()
        if (loginType == "login"){
            findViewById<Button>(ViewIds.btnSetQuickLogin).visibility = View.VISIBLE
        }else{
            findViewById<Button>(ViewIds.btnSetQuickLogin).visibility = View.GONE
        }
    }

    override fun initView() {
        println("----FingerprintLoginActivity-----")
        var user = SpHelper.getString("login_phone_number")
        findViewById<TextView>(ViewIds.tvPhoneNumber).text = maskPhone(user)
        // decodeFile returns null when the file is missing or cannot be decoded.
        var bp = BitmapFactory.decodeFile(MtsApplication.iconPath + "icon.jpg")
        Glide.with(this)
            .load(bp)
            .placeholder(R.drawable.ic_menu_6)
            .into(findViewById<ImageView>(ViewIds.ivAvatar));
        // The prompt starts as soon as the view is set up, and the fingerprint button starts it
        // again after a cancel or failure.
        startBiometricLogin()
        findViewById<Button>(ViewIds.btnFingerprintLogin).setOnClickListener { onFingerprintClick(it) }
        findViewById<Button>(ViewIds.btnSetQuickLogin).setOnClickListener { onSetQuickLoginClick(it) }
    }

    private fun onFingerprintClick(view: View) {
        startBiometricLogin()
    }
    private fun onSetQuickLoginClick(view: View) {
        SetQuickLoginActivity.start(this, "fingerprint")
    }

    /**
     * The regex keeps the first three and last four characters of an 11-character value, so
     * 13812345678 becomes 138****5678. Empty values and values of any other length are returned
     * unchanged.
     */
    fun maskPhone(mobile: String): String? {
        return if (!StringUtils.isEmpty(mobile) && mobile.length == 11) mobile.replace("(\\w{3})\\w*(\\w{4})".toRegex(), "$1****$2") else mobile
    }
    /**
     * The permission callback leads straight to loginAfterPermission, and b is passed unchanged
     * into buildLoginParam.
     */
    private fun verifyAndLogin(loginName: String, password: String, b: Boolean) {
        PermissionHelper.requestPhoneStatePermission(this) { granted, deniedPerms, neverAskPerms ->
            loginAfterPermission(loginName, password, b,granted, deniedPerms, neverAskPerms)
        }
    }

    private fun loginAfterPermission(loginName: String, password: String, b: Boolean,granted: Boolean, deniedPerms: List<*>, neverAskPerms: List<*>) {
        LogUtils3.logInfo("同意权限")
        presenter.requestLogin(ActionActivityUtil.buildLoginParam(this, loginName, password, b))
    }
    /**
     * When both biometric checks pass, the stored switch is turned off, so a later
     * startBiometricLogin does nothing until the switch is set true again.
     */
    override fun setLoginLoading(loading: Boolean) {
        val biometricManager = androidx.biometric.BiometricManager.from(this)
        if (BiometricManager(getActivity()).canUseBiometric() && biometricManager.canAuthenticate(BIOMETRIC_STRONG or BIOMETRIC_WEAK)== androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS){
            SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE",false)
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * This publishes loginBean on the "login_update" LiveDataBus channel before its user part is
     * parsed, so observers receive it even if the parsing below fails.
     */
    override fun onLoginResult(success: Boolean, loginBean: LoginBean) {
        MtsApplication.appContext.startKeepAlive()
        LiveDataBus.getInstance().getLiveDataOfType("login_update", LoginBean::class.java).value = loginBean
        // Converting to JSON and back turns loginBean.user, whatever its runtime type, into a
        // LoginUserInfo with matching field names.
        var data = Gson().toJson(loginBean.user)
        var dataBean = Gson().fromJson(data, LoginUserInfo::class.java) //将json字符串转换为type对应类型的实体类对象
        Constant.iscertFlag = dataBean.certFlag
        // orgNo is stored under the key "instNo", and null values leave the previous stored value
        // in place.
        dataBean.orgNo?.let { SpHelper.putString2("instNo", it) }
        dataBean.bankNo?.let { SpHelper.putString2("bankNo", it) }

        /**
         * 是否实名认证
         */
        SpHelper.putBoolean2("CONFIGS_CERT_Flag", dataBean.certFlag)

        /**
         * 密码是否有效
         */
        SpHelper.putBoolean2("PswValidity", dataBean.pswValidity)

        /**
         * 人脸是否有效
         */
        SpHelper.putBoolean2("faceValidity", dataBean.faceValidity)

        println("是否实名33----："+Constant.iscertFlag)

        if (loginType == "changeLoginStyle"){
            HomeActivity.start(this, "")
        }else{
            val intent = Intent()
            setResult(RESULT_OK, intent)
        }

        // This finishes every FingerprintLoginActivity in the stack that is not already finishing,
        // including this one if the manager holds it, so duplicates close together.
        for (ac in ActivityStackManager.getInstance().activityStack) {
            println("----ac---"+ac)
            if (!ac.isFinishing){
                if (ac is FingerprintLoginActivity){
                    ac.finish()
                }
            }
        }
    }

}
