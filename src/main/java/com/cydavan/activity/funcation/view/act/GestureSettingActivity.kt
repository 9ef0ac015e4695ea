/*
 * Records a new unlock pattern and, once the helper holds one, turns gesture login on. Each
 * completed stroke is passed to PatternLockHelper.recordInput, and the match result is shown on
 * the locker, the indicator and tvTip. The clear event that follows runs saveGestureSetting. It
 * writes setting_gesture true, the key that GestureCheckingActivity's closeGesture path sets
 * false, stores the quick-login label and opens SecurityActivity. GestureCheckingActivity opens
 * this screen through Launcher after a matched changeGesture check.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.widget.pattern.cell.SimpleHitCellView
import app.widget.pattern.cell.SimpleNormalCellView
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.ModelNPresenter
import com.cydavan.activity.utils.pattern.PatternLockHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.PatternLockerView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternIndicatorView
import android.widget.TextView

class GestureSettingActivity : BaseToolbarActivity<ModelNPresenter>(), MvpView {
    override fun getLayoutResId(): Int =
        com.cydavan.sugarApp.R.layout.activity_gesturesetting

    override fun getPresenterClass(): Class<ModelNPresenter> =
        ModelNPresenter::class.java
    override fun getActivity(): Activity = this
    override fun isSwipeBackEnabled(): Boolean = false

    private var lockHelper: PatternLockHelper? = null  // 类属性
    private val patternLockerView by lazy { findViewById<PatternLockerView>(R.id.patternLockerView) }
    private val patternIndicatorView by lazy { findViewById<PatternIndicatorView>(R.id.patternIndicatorView) }
    private val tvTip by lazy { findViewById<TextView>(R.id.tvTip) }

    companion object Launcher {
        fun launch(context: Activity) {
            // Started for result with CHANGE_GESTURE_CODE; nothing here calls setResult, so the
            // caller receives the default cancelled result.
            context.startActivityForResult(Intent(context, GestureSettingActivity::class.java), Constant.CHANGE_GESTURE_CODE)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar("设置手势密码", true, { onBackClicked(it) })
    }

    override fun initView() {
        // Colours are taken from the default normal cell before setNormalCellView replaces it; the
        // cast depends on that order.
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
                // A stroke counts as wrong whenever isMatched is false after recordInput, and that
                // flag colours both the locker and the indicator.
                val wrongAnswer = !verifyPattern(hitIndexList)
                view.updateStatus(wrongAnswer)
                patternIndicatorView.updateState(hitIndexList, wrongAnswer)
                refreshStatus()
            }

            override fun onClear(view: PatternLockerView) {
                // Clearing triggers the save, so the helper state left by the preceding onComplete
                // decides whether anything is stored.
                onPatternStart()
            }

            override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {

            }

            override fun onStart(view: PatternLockerView) {

            }

        })
        tvTip.text="设置手势密码，使登录更加快捷"

        // 创建工具类
        lockHelper = PatternLockHelper()
    }

    private fun onPatternStart() {
        saveGestureSetting()
    }

    private fun verifyPattern(newPattern: List<Int>): Boolean {
        return recordPattern(newPattern)
    }

    private fun refreshStatus() {
        updateStatusText()
    }

    private fun saveGestureSetting() {
        // Each clear while hasPattern is true repeats these writes and opens another
        // SecurityActivity, because this screen is not finished.
        if (lockHelper!!.hasPattern()) {
            println("-----设置成功----" + lockHelper!!.hasPattern())
            SpHelper.putBoolean2("setting_gesture", true)
            SpHelper.putString2("quick_login", "手势登录")
            SecurityActivity.LAUNCHER.launch(this)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun recordPattern(newPattern: List<Int>): Boolean {
        // recordInput must come before isMatched, which reports on the input just recorded.
        lockHelper!!.recordInput(newPattern)
        return lockHelper!!.isMatched()
    }

    private fun updateStatusText() {
        tvTip!!.setText(lockHelper!!.getStatusText())
        // The text is primary dark when the helper reports a match and red otherwise, as on the
        // checking screen.
        tvTip!!.setTextColor(if (lockHelper!!.isMatched()) ContextCompat.getColor(this, net.garrilor.kt.R.color.colorPrimaryDark) else ContextCompat.getColor(this, R.color.color_red))
    }


}
