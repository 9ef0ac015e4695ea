/*
 * The launch screen. A second instance that is not the task root closes at once. With a network
 * connection it sends four presenter requests and opens home 100 ms after the update check
 * answers; without one it opens home after 2000 ms. The update bean and md5 are kept in companion
 * fields, where other screens read them through getters after this one finishes. It also starts
 * LogService.
 */
package com.cydavan.activity.funcation.view.act

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.permissionx.guolindev.PermissionX
import com.cydavan.activity.base.BaseActivity
import com.cydavan.activity.contract.SystemRequestHandler
import com.cydavan.activity.contract.UpdateView
import com.cydavan.activity.data.bean.CheckUpdateBean
import com.cydavan.activity.funcation.presenter.SplashPresenter
import com.cydavan.activity.listener.LogService
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class SplashActivity : BaseActivity<SystemRequestHandler>(), UpdateView {

    companion object {
        /**
         * Companion fields belong to the class, so they live for the whole process and outlast
         * this activity.
         */
        private var updateBean: CheckUpdateBean? = null



        private var md5: String = ""

        fun getUpdateBean():CheckUpdateBean?{

            return updateBean
        }

        fun getMd5(): String = md5
    }

    private fun showHomeDelayed(delay: Long) {

        Handler(Looper.getMainLooper()).postDelayed({

            // "StartHomeFrom" is set to "splash" before HomeActivity starts.
            SpHelper.putString2("StartHomeFrom","splash")

            HomeActivity.start(this@SplashActivity, "")

            finish()

        }, delay)
    }

    fun startLogService() {

            // The foreground start is used only on Android O and later, and only when both storage
            // permissions are granted; otherwise a plain startService is used.
            if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionX.isGranted(this,Manifest.permission.READ_EXTERNAL_STORAGE)){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

                    startForegroundService(Intent(this, LogService::class.java))
                }else{

                    startService(Intent(this, LogService::class.java))
                }

            }else{
                startService(Intent(this, LogService::class.java))
            }

    }



    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {



        super.onCreate(savedInstanceState)



        setContentView(R.layout.activity_main)

        StatusBarUtil.setTransparent(this)

        StatusBarUtil.setStatusBarDarkIcons(this)

        // When the activity is not the root of its task, it closes before any requests or
        // navigation are scheduled.
        if (!this.isTaskRoot) {
            this.finish()
            return
        }

        // In this branch only showCheckUpdate schedules the move to home, so home opens from here
        // only after that callback arrives.
        if (checkNetwork() ) {

            presenter.requestCheckUpdate()

            presenter.requestPing()

            presenter.requestLatestVersion()

            presenter.requestSysParam()
        } else {

            showHomeDelayed(2000)
        }

        // 启动log日志服务
        startLogService()

        println("---开启后台服务----")

    }

    override fun showUpdateMessage(success: Boolean, md5: String){

        // On failure the stored md5 keeps its previous value.
        if (success){

            SplashActivity.md5 = md5
        }
    }

    override fun showCheckUpdate(success: Boolean, bean: CheckUpdateBean?){

        if (success){

            bean?.let {

                updateBean = it
            }
        }

        // Home opens whether or not the check succeeded, and updateBean changes only on success
        // with a non-null bean.
        showHomeDelayed(100)

    }

    override fun getPresenterClass(): Class<SplashPresenter> {
        return SplashPresenter::class.java
    }
}
