/*
 * Hosts a three-tab bottom navigation whose tabs are fragments swapped in one container, themes
 * itself from a stored preference, and routes activity results to the tab fragments. initData
 * reads the launch extra and the deep-link host and restores the selected tab. initView wires the
 * tab buttons and shows the first fragment, and onClick changes currentItem before running
 * showCurrentFragment again. The deep-link host is kept in Constant.APP_ID during initData and
 * used once in onResume, while themeBackgroundRes, set as views are created, is painted behind the
 * status bar after each tab switch.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process.killProcess
import android.os.Process.myPid
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import app.mvp.contract.MvpView
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseWatermarkActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.constant.MenuList
import com.cydavan.activity.funcation.presenter.ModelOPresenter
import com.cydavan.activity.funcation.view.fragment.HomePageFragment
import com.cydavan.activity.funcation.view.fragment.MeFragment
import com.cydavan.activity.funcation.view.fragment.WorkbenchFragment
import com.cydavan.activity.utils.AppUtils
import com.cydavan.activity.utils.DeviceUtils
import com.cydavan.activity.utils.dialog.TipsDialog
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class HomeActivity : BaseWatermarkActivity<ModelOPresenter>(), MvpView, View.OnClickListener {

    companion object {
        /**
         * Starts this screen for a result under Constant.PSW_FLAG, with the given text as the FLAG
         * extra; initData treats "changed" as the signal to open LoginActivity.
         */
        fun start(context: Activity, flag: String) {
            val intent = Intent(context, HomeActivity::class.java).apply { putExtra("FLAG", flag) }
            context.startActivityForResult(intent, Constant.PSW_FLAG)
        }
    }

    /**
     * Built only on first use, in onActivityResult; its callback finishes this screen and records
     * through SpHelper.setShown(true) that the prompt was given, so the isShown() check skips it
     * for later login results.
     */
    private val updateThemeDialog: TipsDialog by lazy {
        TipsDialog(this@HomeActivity, getString(R.string.update_theme)) {
            this@HomeActivity.finish()
            SpHelper.setShown(true)
        }
    }
    private var homePageFragment: HomePageFragment? = null
    private var workbenchFragment: WorkbenchFragment? = null
    private var meFragment: MeFragment? = null

    /**
     * Index of the visible tab: 0 home, 1 workbench, 2 me, matching the numeric tags read in
     * onClick.
     */
    private var currentItem = 0
    /**
     * Drawable painted behind the status bar; it starts as the red picture and is overwritten in
     * onCreateView from the saved theme.
     */
    private var themeBackgroundRes = R.drawable.red_pic
    private var tag = "----hhh===----";
    /**
     * Hides every fragment created so far; fields still null were never added and are skipped.
     */
    private fun hideFragments(tx: FragmentTransaction) {
        homePageFragment?.also { tx.hide(it) }
        workbenchFragment?.also { tx.hide(it) }
        meFragment?.also { tx.hide(it) }
    }

    /**
     * Shows the fragment already made for the selected tab, or else creates it, stores it in its
     * field and puts it in the container, so each tab keeps its state between switches. An index
     * outside 0..2 leaves all fragments hidden.
     */
    private fun showCurrentFragment() {
        val tx = supportFragmentManager.beginTransaction()
        hideFragments(tx)
        scheduleStatusBarUpdate()
        when (currentItem) {
            0 -> {
                // replace clears whatever already sits in the container before adding the home
                // fragment, while the other two tabs are added alongside it and then toggled by
                // hide and show.
                homePageFragment?.also { tx.show(it) } ?: HomePageFragment.newInstance()
                    .apply { homePageFragment = this }
                    .also { tx.replace(R.id.fragment, it) }
                StatusBarUtil.applyStyle(this)
            }
            1 -> {
                workbenchFragment?.also { tx.show(it) } ?: WorkbenchFragment.newInstance()
                    .apply { workbenchFragment = this }
                    .also { tx.add(R.id.fragment, it) }
                StatusBarUtil.applyStyle(this)
            }
            2 -> {
                meFragment?.also { tx.show(it) } ?: MeFragment.newInstance()
                    .apply { meFragment = this }
                    .also { tx.add(R.id.fragment, it) }
                StatusBarUtil.applyStyle(this)
            }
        }
        tx.commit()
    }

    // 通过一个延迟操作等待状态栏高度稳定后设置背景
    private fun scheduleStatusBarUpdate() {
        // 使用 MessageQueue.IdleHandler 延迟任务，确保布局稳定
        Looper.myQueue().addIdleHandler {
            // 设置状态栏背景为自定义的颜色
            setStatusBarBackground(this@HomeActivity, themeBackgroundRes)
            // 监听 DecorView 的布局变化，动态调整
            window.decorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                setStatusBarBackground(this@HomeActivity, themeBackgroundRes)
            }

            // 不需要重复执行这个延迟任务，返回 false
            false
        }
    }

    /**
     * Looks up the framework's status bar background view by its resource name in the "android"
     * package and sets the given drawable on it; color receives a drawable resource id such as
     * themeBackgroundRes.
     */
    private fun setStatusBarBackground(activity: AppCompatActivity, color: Int) {
        val statusBarId = activity.resources.getIdentifier("statusBarBackground", "id", "android")
        val statusBar = activity.window.findViewById<View>(statusBarId)
        statusBar.setBackgroundResource(color)
    }

    /**
     * After the base handling, ends the app's own process.
     */
    override fun onTipsConfirmed() {
        super.onTipsConfirmed()
        killProcess(myPid())
    }

    override fun getLayoutResId(): Int = R.layout.activity_home
    override fun getPresenterClass(): Class<ModelOPresenter> = ModelOPresenter::class.java
    override fun initData(savedInstanceState: Bundle?) {
        // The template turns a missing extra into the text "null", so flag is never null and only
        // an exact "changed" opens the login screen.
        var flag = "${intent.getStringExtra("FLAG")}"
        println("----flag---" + flag)
        if (flag == "changed") {
            LoginActivity.startFromMain(this, false)
        } else {
            println("----为空---" + flag)
        }
        val data: Uri? = intent.data
        // Stored before the task-root check, so the host stays in Constant.APP_ID even when this
        // instance finishes below; onResume uses it and clears it.
        Constant.APP_ID = data?.host
        LogUtils3.logError("scheme:" + intent.scheme);
        LogUtils3.logError("host:" + Constant.APP_ID);
        // When this activity is not the root of its task it closes at once, skipping tab
        // restoration and the root check.
        if (!isTaskRoot) {
            finish()
            return
        }
        savedInstanceState?.also {
            // Restores the tab index from the key "currentItem"; getInt gives 0 when the key is
            // absent.
            currentItem = it.getInt("currentItem")
        }
        if (DeviceUtils.isRooted()) {
            showTips("您的设备已经Root,可能对您的财产安全造成损伤，不允许在本机使用。")
        }
    }

    @SuppressLint("ResourceType")
    override fun initView() {
        findViewById<RadioButton>(ViewIds.tabHome).setOnClickListener(this)
        findViewById<RadioButton>(ViewIds.tabWorkbench).setOnClickListener(this)

        findViewById<RadioButton>(ViewIds.tabMe).setOnClickListener(this)
        showCurrentFragment()
    }

    /**
     * Tab buttons carry their index as a tag, so a tag "1" selects the workbench. A view without a
     * tag is ignored, and a tag that is not a whole number makes toInt throw
     * NumberFormatException.
     */
    override fun onClick(v: View) {
        if (v.tag == null) return
        currentItem = v.tag.toString().toInt()
        showCurrentFragment()
    }


    /**
     * Runs for each view created from a layout and applies the stored theme before delegating.
     * Example: a stored "green" selects R.style.NewGreen and new_green_pic, "bluebird" selects
     * R.style.Green, and "default" or any unlisted value falls back to red.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        val string: String? = SpHelper.getString("default", "default")
        when (string) {
            "red" -> {
                setTheme(R.style.Red)
                themeBackgroundRes = R.drawable.red_pic
            }
            "green" -> {
                setTheme(R.style.NewGreen)
                themeBackgroundRes = R.drawable.new_green_pic
            }
            "blue" -> {
                setTheme(R.style.Blue)
                themeBackgroundRes = R.drawable.blue_pic
            }
            "bluebird" -> {
                setTheme(R.style.Green)
                themeBackgroundRes = R.drawable.green_pic
            }
            else -> {
                setTheme(R.style.Red)
                themeBackgroundRes = R.drawable.red_pic
            }
        }
        return super.onCreateView(name, context, attrs)
    }

    override fun onResume() {
        super.onResume()
        Log.i("--act", "onResume -->")

        // 处理scheme跳转逻辑
        val hostValue: String? = Constant.APP_ID
        if (!hostValue.isNullOrEmpty()) {
            // Opens the target for the deep-link host, and the reset below keeps later resumes
            // from opening it again.
            MenuList.startSharedIntent(this@HomeActivity, hostValue)
            Constant.APP_ID = null // 重置 host 值
        }

        // MD5 校验逻辑
        val localMd5Value = SplashActivity.getMd5()
        // A blank stored value skips the check; otherwise the damaged-program tip is shown
        // whenever AppUtils.verifyApkMd5 returns true for it.
        if (!TextUtils.isEmpty(localMd5Value) && AppUtils.verifyApkMd5(this, localMd5Value)) {
            showTips("程序已损坏,请重新下载安装")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("----HomeActivity---" + data)
        when (requestCode) {
            // With a stored token and a non-default theme not yet prompted, the theme dialog is
            // shown and the result still goes on to all three fragments. Example: token "abc",
            // theme "blue" and isShown() false show the dialog, while theme "red" returns before
            // any fragment sees the result. With no token, all three fragments get the result.
            Constant.REGISTER_LOGIN_CODE -> {
                val token: String? = SpHelper.getString("user_token", "")
                if (!token.isNullOrEmpty()) {
                    val theme = SpHelper.getString("default", "default")
                    // 已提示过或使用默认主题时不再分发结果
                    if (SpHelper.isShown() || theme == "red" || theme == "" || theme == "default") {
                        return
                    }
                    updateThemeDialog.show()
                }
                // Each forward is skipped for a tab whose fragment has not been created yet.
                meFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
                homePageFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
                workbenchFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
            }
            Constant.USER_INFO_RESULT_CODE -> {
                meFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
            }
            Constant.SCAN_RESULT_CODE, Constant.MORE_APPS_RESULT_CODE, Constant.APPLETS_RESULT_CODE, 10017 -> {
                homePageFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
            }
            Constant.TASK_INFO_RESULT_CODE->{
                workbenchFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
                homePageFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
            }
            Constant.CHECK_GESTURE_CODE, Constant.FINGERPRINT_LOGIN_CODE->{
                meFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
                homePageFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
                workbenchFragment?.onActivityResult(
                    requestCode, resultCode, data
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.i("--act", "onRestoreInstanceState -->")
    }
}
