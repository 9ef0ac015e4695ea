/*
 * A settings screen. Its message switch mirrors the "USER_OPEN_MSG" preference, which defaults to
 * true, and writes every change back. A row opens the video upload screen with the source
 * "setting". onAboutOurs and onPrivacy take a View, the shape used by layout onClick handlers, and
 * open the about and protocol screens.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.mvp.contract.MvpView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.funcation.presenter.SettingPresenter
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import android.widget.CompoundButton
import android.widget.TextView

class SettingActivity : BaseToolbarActivity<SettingPresenter>(), MvpView {
    private val switch_msg by lazy { findViewById<CompoundButton>(R.id.switch_msg) }
    private val tv_video_upload by lazy { findViewById<TextView>(R.id.tv_video_upload) }
    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun initData(bundle: Bundle?) {

        setupTitleBar("设置", true, { finish() })
    }

    override fun initView() {

        switch_msg.apply {
            // The checked state is set before the listener is attached, so restoring the stored
            // value does not write it back.
            setChecked(SpHelper.getBoolean("USER_OPEN_MSG", true))
            setOnCheckedChangeListener { _, b ->
                SpHelper.putBoolean2("USER_OPEN_MSG", b)
            }
        }
        tv_video_upload.apply {
            setOnClickListener{
                // "setting" tells the upload screen which screen opened it.
                VideoUploadActivity.start(this@SettingActivity,"setting")
            }

        }
    }
    /**
     * The View parameter is unused; only the handler shape needs it.
     */
    fun onAboutOurs(v: View) {
        AboutActivity.start(this)
    }

    fun onPrivacy(v: View) {
        ProtocolActivity.startWithType(this, 0)
    }

    override fun getActivity(): Activity = this

    override fun getLayoutResId(): Int = R.layout.activity_setting

    override fun getPresenterClass(): Class<SettingPresenter> = SettingPresenter::class.java

}
