/*
 * Verifies a drawn unlock pattern and then, depending on the "type" extra, opens the
 * pattern-setting screen, turns the gesture setting off, or logs in. Each completed stroke goes
 * through checkPattern and verifyPattern into PatternLockHelper. The match result is kept in
 * gestureMatched and shown in tvTip. The clear event that follows runs handleGestureResult, which
 * acts on that stored flag, so onComplete must run before onClear for each stroke. A login goes
 * through the presenter and comes back in onLoginResult, which stores user flags in SpHelper and
 * then either opens the home screen or returns RESULT_OK to the caller.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import app.widget.pattern.cell.SimpleHitCellView
import app.widget.pattern.cell.SimpleNormalCellView
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.LoginRequestHandler
import com.cydavan.activity.contract.LoginView
import com.cydavan.activity.data.bean.LoginBean
import com.cydavan.activity.data.bean.LoginUserInfo
import com.cydavan.activity.funcation.presenter.LoginPresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.biometric.BiometricManager as BiometricHelper
import com.cydavan.activity.utils.dialog.TipsDialog
import com.cydavan.activity.utils.pattern.PatternLockHelper
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.utils.StringUtils
import com.cydavan.sugarApp.R
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.PatternLockerView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternIndicatorView
import com.google.gson.Gson
import android.widget.ImageView
import android.widget.TextView

/**
 * Implements LoginView so LoginPresenter can call onLoginResult and setLoginLoading back on this
 * screen.
 */
class GestureCheckingActivity : BaseToolbarActivity<LoginRequestHandler>(), LoginView {
    override fun getLayoutResId(): Int =
        com.cydavan.sugarApp.R.layout.activity_gesturechecking

    override fun getPresenterClass(): Class<LoginPresenter> =
        LoginPresenter::class.java

    /**
     * Assigned at the end of initView; every !! use below relies on it being set before any
     * pattern callback runs.
     */
    private var lockHelper: PatternLockHelper? = null  // 类属性
    private val patternLockerView by lazy { findViewById<PatternLockerView>(R.id.patternLockerView) }
    private val patternIndicatorView by lazy { findViewById<PatternIndicatorView>(R.id.patternIndicatorView) }
    private val tvTip by lazy { findViewById<TextView>(R.id.tvTip) }
    private val buttonSwitch by lazy { findViewById<View>(R.id.buttonSwitch) }
    private val iv_header by lazy { findViewById<ImageView>(R.id.iv_header) }
    private val maskedPhone by lazy { findViewById<TextView>(R.id.maskedPhone) }
    private val btEmpty by lazy { findViewById<View>(R.id.btEmpty) }


    /**
     * Built on first use, with a callback that finishes this activity. It is shown when a stroke
     * is cleared without a match, or when actionType matches none of the known types.
     */
    private val mCheckGesture: TipsDialog by lazy {
        TipsDialog(
            this, getString(R.string.check_times_str)
        ) { finish() }
    }
    override fun getActivity(): Activity = this
    override fun isSwipeBackEnabled(): Boolean = false
    /**
     * Holds the outcome of the most recent completed stroke; handleGestureResult reads it on the
     * clear that follows.
     */
    private var gestureMatched = false
    private var actionType = ""

    companion object Launcher {
        /**
         * @param type 验证类型，如 login、login_change、changeGesture、closeGesture
         */
        fun launch(context: Activity, type: String) {
            val intent = Intent(context, GestureCheckingActivity::class.java)
            intent.putExtra("type", type)
            // Started for result with CHECK_GESTURE_CODE; onLoginResult sets RESULT_OK for every
            // login type except login_change.
            context.startActivityForResult(intent, Constant.CHECK_GESTURE_CODE)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("验证手势密码", true, { onBackClicked(it) })

        // A missing extra becomes the string "null" through toString(). That value matches no
        // branch in handleGestureResult, so every stroke then ends in mCheckGesture.
        actionType = intent.getStringExtra("type").toString()
        // Only the exact value "login" shows the quick-login setup button; "login_change" hides
        // it.
        if (actionType == "login") {
            buttonSwitch.visibility = View.VISIBLE
        } else {
            buttonSwitch.visibility = View.GONE
        }

    }

    override fun initView() {
        val file_url = MtsApplication.iconPath + "icon.jpg"
        // decodeFile returns null when icon.jpg is absent or unreadable, and Glide then shows the
        // ic_menu_6 placeholder.
        val bm = BitmapFactory.decodeFile(file_url)
        Glide.with(this).load(bm).placeholder(R.drawable.ic_menu_6)
            .into(iv_header)

        val loginPhoneNumber = SpHelper.getString("login_phone_number")
        maskedPhone.setText(maskMobile(loginPhoneNumber.toString()))

        // The colours are read from the locker's default cell before setNormalCellView below
        // replaces it; after that replacement the cast to DefaultLockerNormalCellView would no
        // longer hold.
        val normalCellDrawModelFactory =
            (patternLockerView.normalCellView as DefaultLockerNormalCellView).styleDecorator
        patternIndicatorView.setNormalCellView(
            SimpleNormalCellView().setPrimaryColor(normalCellDrawModelFactory.hitColor)
                .setSecondaryColor(normalCellDrawModelFactory.normalColor)
        )

        patternLockerView.setNormalCellView(
            SimpleNormalCellView().setPrimaryColor(normalCellDrawModelFactory.hitColor)
                .setSecondaryColor(normalCellDrawModelFactory.normalColor)
        )

        patternLockerView.setHitCellView(
            SimpleHitCellView()
                .setPrimaryColor(normalCellDrawModelFactory.hitColor)
                .setSecondaryColor(normalCellDrawModelFactory.normalColor)
        )

        patternLockerView.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onComplete(
                view: PatternLockerView,
                hitIndexList: MutableList<Int>) {
                // The inverted match flag drives the error state on both the locker and the
                // indicator, while gestureMatched keeps the positive form.
                val wrongAnswer = !checkPattern(hitIndexList)
                setGestureMatched(!wrongAnswer)
                view.updateStatus(wrongAnswer)
                patternIndicatorView.updateState(hitIndexList, wrongAnswer)
                refreshStatus()
            }

            override fun onClear(view: PatternLockerView) {
                // Clearing the drawing triggers the follow-up action, using the gestureMatched
                // value saved by the preceding onComplete.
                onPatternStart()
            }

            override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {

            }

            override fun onStart(view: PatternLockerView) {

            }

        })
        tvTip.text= "绘制解锁图案"

        // 创建工具类
        lockHelper = PatternLockHelper()

        btEmpty.setOnClickListener {
            onEmptyClick(it)
        }

        buttonSwitch.setOnClickListener {
            openQuickLoginSetup(it)
        }
    }

    private fun onPatternStart() {
        handleGestureResult()
    }

    private fun checkPattern(hitIndexList: List<Int>): Boolean {
        return verifyPattern(hitIndexList)
    }

    private fun setGestureMatched(matched: Boolean) {
        gestureMatched = matched
    }

    private fun refreshStatus() {
        updateStatusText()
    }

    private fun handleGestureResult() {
        // Nothing happens unless the helper reports a stored pattern. changeGesture opens
        // GestureSettingActivity, and closeGesture writes false to setting_gesture and closes. Any
        // type containing "login" (both login and login_change) starts a login. A mismatch shows
        // mCheckGesture.
        if (lockHelper!!.hasPattern()) {
            if (actionType == "changeGesture" && gestureMatched) {
                // This screen is not finished here, so it stays beneath the setting screen.
                GestureSettingActivity.Launcher.launch(this)
            } else if (actionType == "closeGesture" && gestureMatched) {
                SpHelper.putBoolean2("setting_gesture", false)
                finish()
            } else if (actionType.contains("login") && gestureMatched) {
                requestLogin(
                    SpHelper.getString("login_phone_number", ""),
                    SpHelper.getString("psw_login", "")
                )
            } else {
                mCheckGesture.show()
            }

        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onEmptyClick(view: View) {

    }

    private fun openQuickLoginSetup(ib: View) {
        SetQuickLoginActivity.start(this, "gesture")
    }

    private fun verifyPattern(newPattern: List<Int>): Boolean {
        // verifyInput must run before isMatched, which then reports the outcome of that input.
        lockHelper!!.verifyInput(newPattern)
        return lockHelper!!.isMatched()
    }

    private fun requestLogin(user: String, psw: String, isPsWLogin: Boolean = false) {
        // The presenter request is sent from inside the permission callback, so it waits for
        // PermissionHelper to invoke it; handleGestureResult leaves isPsWLogin at false.
        PermissionHelper.requestPhoneStatePermission(this) { permission, granted, denied ->
            LogUtils3.logInfo("同意权限")
            presenter.requestLogin(
                ActionActivityUtil.buildLoginParam(
                    this,
                    user,
                    psw,
                    isPsWLogin
                )
            )
        }
    }

    private fun updateStatusText() {
        tvTip!!.setText(lockHelper!!.getStatusText())
        // The text is primary dark for a match and red otherwise, matching the helper's status
        // text.
        tvTip!!.setTextColor(if (lockHelper!!.isMatched()) ContextCompat.getColor(this, net.garrilor.kt.R.color.colorPrimaryDark) else ContextCompat.getColor(this, R.color.color_red))
    }


    override fun onLoginResult(
        result: Boolean,
        data: LoginBean
    ) {
        MtsApplication.appContext.startKeepAlive()
        LiveDataBus.getInstance()
            .getLiveDataOfType("login_update", LoginBean::class.java)
            .postValue(data)
        // data.user is round-tripped through JSON to obtain a LoginUserInfo, whatever type the
        // bean holds it as.
        val loginUserInfo = Gson().toJson(data.user)
        val info =
            Gson().fromJson(loginUserInfo, LoginUserInfo::class.java)

        Constant.iscertFlag = info.certFlag
        // instNo and bankNo are written only when the returned values are non-null, so previously
        // stored values are kept otherwise.
        val orgNo = info.orgNo
        if (orgNo != null) {
            SpHelper.putString2("instNo", orgNo)
        }
        val bankNo = info.bankNo
        if (bankNo != null) {
            SpHelper.putString2("bankNo", bankNo)
        }

        SpHelper.putBoolean2("CONFIGS_CERT_Flag", info.certFlag)
        SpHelper.putBoolean2("PswValidity", info.pswValidity)
        SpHelper.putBoolean2("faceValidity", info.faceValidity)

        println("是否实名33----：${Constant.iscertFlag}")


        //跳主页
        if (actionType.equals("login_change")) {
            HomeActivity.start(this, "")
        } else {
            setResult(RESULT_OK, Intent())
        }
        finish()
    }

    fun maskMobile(mobile: String): String? {
        // Only non-empty, 11-character values are masked: the first three and last four characters
        // are kept. For example, 13812345678 becomes 138****5678, while a 10-character value is
        // returned unchanged.
        return if (StringUtils.isEmpty(mobile) || mobile.length != 11) mobile else mobile.replace("(\\w{3})\\w*(\\w{4})".toRegex(), "$1****$2")
    }

    override fun setLoginLoading(show: Boolean) {
        val biometricManager2 = BiometricManager.from(this)
            val biometricManager = BiometricHelper(getActivity())
                // The biometric switch flag is written false only when both the app helper and the
                // platform BiometricManager report weak biometrics as available.
                if (biometricManager.canUseBiometric()) {
                    if (biometricManager2.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                        SpHelper.putBoolean2(
                            "KEY_BIOMETRIC_SWITCH_ENABLE",
                            false
                        )
                }
        }
    }

}
