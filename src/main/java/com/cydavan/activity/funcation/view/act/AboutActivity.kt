/*
 * Shows version text, checks for updates and clears cached files. onUpdateVersion asks the
 * presenter to check, the answer arrives in showCheckUpdateResult, and the update popup reports
 * download progress back through updateHandler. Environment radio buttons store a choice under the
 * "is" preference and force a restart through the shared dialog, though initView hides them. The
 * theme comes from the "default" preference each time a view is inflated.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.contract.CheckUpdatePresenter
import com.cydavan.activity.contract.CheckUpdateView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.funcation.presenter.AboutPresenter
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.dialog.TipsDialog
import com.cydavan.activity.utils.updateApp.ApkUpdater
import com.cydavan.activity.utils.updateApp.ConstraintDownloadDialog
import com.cydavan.activity.utils.updateApp.GeneralDownloadDialog
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import java.io.File
import kotlin.system.exitProcess

class AboutActivity : BaseToolbarActivity<CheckUpdatePresenter>(), CheckUpdateView,View.OnClickListener {

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

    //升级控制器
    private val mUpAppController by lazy { ApkUpdater.getInstance() }

    //切换环境Dialog
    private val mChangeEnvironmentDialog by lazy {
        // Confirming closes every activity on the stack and ends the process with status 0, so a
        // changed environment is only read again after the user relaunches; the description is set
        // just before each show.
        TipsDialog(this, "", onClickListener = {
            ActivityStackManager.getInstance().finishAll()
            exitProcess(0)
        })
    }

    /**
     * Bound to the looper of the thread creating the activity, normally the main thread, so
     * progress bars are updated there; the !! throws if that thread has no looper.
     */
    private val updateHandler = UpdateHandler(Looper.myLooper()!!)

    override fun getActivity(): Activity = this
    override fun getLayoutResId() :Int = R.layout.activity_about
    public override fun getPresenterClass(): Class<AboutPresenter> = (AboutPresenter::class.java)


    override fun initData(bundle: Bundle?) {

        //设置标题和显示返回按钮
        setupTitleBar("关于我们", true, { finish() }, R.drawable.ic_left_back, false,
            null, Color.BLACK, 0, 0, "清理缓存", { clearCache() })
    }

    override fun initView() {

        // Any stored value other than "sit" or "pre", including the "uat" default for a missing
        // key, checks the UAT button.
        var is_what = SpHelper.getString("is", "uat")

        val changeBtn = findViewById<RadioGroup>(R.id.changeBtn)

        findViewById<RadioButton>(ViewIds.uat).apply {
            setOnClickListener(this@AboutActivity)
        }

        findViewById<RadioButton>(ViewIds.sit).apply {
            setOnClickListener(this@AboutActivity)
        }

        findViewById<RadioButton>(ViewIds.pre).apply {
            setOnClickListener(this@AboutActivity)
        }

        if (is_what=="sit") {
            changeBtn.check(R.id.sit)
        }else if (is_what=="pre") {
            changeBtn.check(R.id.pre)
        }else {
            changeBtn.check(R.id.uat)
        }

        // The version shown is a fixed string, not read from the package, so it must be edited by
        // hand.
        findViewById<TextView>(ViewIds.tvVersion).text = resources.getString(R.string.view_text_about_version,"1.0.50")//版本号添加
        findViewById<TextView>(ViewIds.tvAgreement).paint.flags = Paint.UNDERLINE_TEXT_FLAG //添加下划线

        findViewById<TextView>(ViewIds.tvSwitchEnv).visibility = View.GONE
        changeBtn.visibility = View.GONE //切换环境按钮
    }

    override fun showCheckUpdateResult(success: Boolean, bean: CheckUpdateBean?) {
        // An update is offered only when the call succeeded, a bean came back and latestFlag is
        // false; a failed call shows the same up-to-date tip.
        if (success && bean != null && !bean.latestFlag) {  //有更新
            PermissionHelper.requestStoragePermission(this) { granted, shouldShowRequestPermissionRationale, deniedPermission ->
                mUpAppController.showUpdatePopup(this, findViewById<ImageView>(ViewIds.ivIcon), updateHandler, bean.updateContent, bean.forceFlag, bean.appUrl)
            }
        } else { //回执没更新
            showTips("已经是最新版本！暂无可更新版本。")
        }
    }

    /**
     * 切换环境
     */
    fun onChangeEnvironment(view: View?) {
        // The label uses the value read before the toggle: stored false becomes true and shows
        // view_text_change_uat.
        val isSit = SpHelper.getBoolean("is_sit", false)
        SpHelper.putBoolean2("is_sit", !isSit)
        findViewById<TextView>(ViewIds.tvSwitchEnv).text = resources.getString(if (isSit) R.string.view_text_change_sit else R.string.view_text_change_uat)
        mChangeEnvironmentDialog.apply {
            setDescription("切换完成,请重启软件")
            show()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id)
        {
            findViewById<RadioButton>(ViewIds.uat).id->{
                println("切换中--当前UAT环境")
                SpHelper.putString2("is", "uat")
            }
            findViewById<RadioButton>(ViewIds.sit).id->{
                println("切换中--当前SIT环境")
                SpHelper.putString2("is", "sit")
            }
            findViewById<RadioButton>(ViewIds.pre).id->{
                println("切换中--当前PRE环境")
                SpHelper.putString2("is", "pre")
            }
        }
        // The restart prompt follows every click routed here, including ids that no branch
        // matches.
        mChangeEnvironmentDialog.apply {
            setDescription("切换完成,请重启软件")
            show()
        }
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // Runs for each view the inflater creates, so setTheme is called repeatedly; "default" and
        // unknown values give Red, and "bluebird" maps to Green.
        var is_page= SpHelper.getString("default", "default")

        when (is_page) {
            "blue" -> setTheme(R.style.Blue)
            "green" -> setTheme(R.style.NewGreen)
            "bluebird" -> setTheme(R.style.Green)
            else -> setTheme(R.style.Red)
        }

        return super.onCreateView(name, context, attrs)
    }


    /**
     * 跳转隐私政策
     */
    fun onPrivacyPolicy(view: View?) {
        ProtocolActivity.startWithType(this, 0)
    }

    /**
     * 判断版本号
     */
    fun onUpdateVersion(view: View?) {
        presenter.checkUpdate() //调取升级接口
    }

    private fun clearCache() {
        hideProgress()

        // Only the contents of these four directories go; the directories themselves stay because
        // deleteRecursively never deletes a directory.
        deleteRecursively(File(MtsApplication.appPhotoRoot))
        deleteRecursively(File(MtsApplication.iconPath))
        deleteRecursively(File(MtsApplication.screenshotRoot))
        deleteRecursively(File(MtsApplication.idCardScanRoot))
        ActionActivityUtil.finishAppletActivities()
        showProgress()
        showMessage("清理成功")
    }

    private fun deleteRecursively(file: File) {
        // Directories are only walked; files are deleted from disk and their rows removed from the
        // external images MediaStore table by matching the _data path, so gallery entries do not
        // linger.
        if (file.isDirectory) {
            val files = file.listFiles()
            for (f in files) {
                deleteRecursively(f)
            }
        } else if (file.exists()) {
            deleteFile(file.name)
            file.delete()
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(file.getAbsolutePath()))
        }
    }

    /**
     * what 8 carries normal-update progress and 9 forced-update progress; obj must print as an
     * integer such as "42" or parseInt throws on the handler thread. Other codes are ignored.
     */
    class UpdateHandler(lopper: Looper) : Handler(lopper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 普通更新下载进度
                8 -> GeneralDownloadDialog.progressBar.setProgress(Integer.parseInt(msg.obj.toString()))
                // 强制更新下载进度
                9 -> ConstraintDownloadDialog.progressBar.setProgress(Integer.parseInt(msg.obj.toString()))
            }
        }
    }
}
