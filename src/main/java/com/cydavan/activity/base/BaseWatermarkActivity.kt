/*
 * Base activity that sets the subclass layout directly as the content view, paints the status bar
 * white with dark icons, and adds a watermark when the stored switch is on. It then calls initView
 * before initData. When state is saved, it removes the fragments entry from the bundle, so saved
 * fragments are not restored when the activity is recreated.
 */
package com.cydavan.activity.base

import android.os.Bundle
import app.mvp.contract.MvpPresenter
import com.cydavan.activity.utils.WatermarkManager
import com.cydavan.activity.utils.view.StatusBarUtil
import com.cydavan.common.utils.SpHelper
import net.garrilor.kt.R

/**
 * 带水印功能的BaseActivity
 * 继承自BaseActivity，新增水印功能
 * 界面层根据实际需要选择继承 BaseActivity 或 BaseWatermarkActivity
 */
abstract class BaseWatermarkActivity<P : MvpPresenter> : BaseActivity<P>() {

    /**
     * Fragment 状态保存的 Key
     */
    private val fragmentsStateKey = "android:support:fragments"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // There is no toolbar wrapper here, so the layout from getLayoutResId is the whole content
        // view.
        setContentView(getLayoutResId())
        StatusBarUtil.setStatusBarColor(this, R.color.white)
        StatusBarUtil.setStatusBarDarkIcons(this)

        // 加水印
        if (SpHelper.getBoolean("KEY_WATERMARK_SWITCH_ENABLE", false)) {
            val watermarkStr = SpHelper.getString("KEY_WATERMARK_STRING")
            val watermarkStr2 = SpHelper.getString("KEY_WATERMARK_STRING2")
            val watermarkStr3 = SpHelper.getString("KEY_WATERMARK_STRING3")
            val watermarkStr4 = SpHelper.getString("KEY_WATERMARK_STRING4")
            //向当前页面添加一个水印
            WatermarkManager.getInstance()
                    .setFontSize(24f)
                    .addWatermark(this, watermarkStr, watermarkStr2, watermarkStr3, watermarkStr4)
        }

        // Views are set up before data, so initData may use what initView prepared.
        initView()
        initData(savedInstanceState)
    }

    protected abstract fun getLayoutResId(): Int
    protected abstract fun initView()
    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 保存状态时移除 fragments 状态 bundle，重建时不再恢复 Fragment 实例。
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // shouldRemoveFragmentsState always returns true and is not open, so the entry is removed
        // on every save.
        if (shouldRemoveFragmentsState()) {
            outState.remove(fragmentsStateKey)
        }
    }

    /**
     * 是否移除 fragments 状态
     */
    protected fun shouldRemoveFragmentsState(): Boolean = true
}
