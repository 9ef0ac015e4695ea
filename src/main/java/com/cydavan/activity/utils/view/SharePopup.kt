/*
 * Full-width popup at the bottom of the screen that shows one app's icon and name with a row of
 * action buttons. Every button except close dismisses the popup first and then passes menuBean to
 * a MenuActionListener callback, so the listener runs after the window is gone. The favourite
 * button's look comes from MenuUtils.hasMenu, and menuBean.isSelected is kept in step with it.
 * show dims the activity window to 0.7 alpha, and the dismiss listener sets it back to 1.
 */
package com.cydavan.activity.utils.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cydavan.activity.data.MenuUtils
import com.cydavan.activity.data.bean.MenuListBean
import com.cydavan.activity.listener.MenuActionListener
import com.cydavan.sugarApp.R

@SuppressLint("WrongConstant", "UseCompatLoadingForDrawables")
class SharePopup(private val activity: Activity, private val menuBean: MenuListBean, menuActionListener: MenuActionListener) {
    /**
     * Assigned at the end of init; click handlers reach it only through dismiss, which cannot run
     * before construction finishes.
     */
    private var popupWindow: PopupWindow
    /**
     * Both must be found before updateStarState runs in init, because setStarState writes to them.
     */
    private lateinit var starText: TextView
    private lateinit var starIcon: ImageView

    init {
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_shared, null)

        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_name: TextView = view.findViewById(net.garrilor.kt.R.id.tv_title)
        val iv_close: ImageView = view.findViewById(R.id.iv_dismiss)//关闭
        val iv_code: ImageView = view.findViewById(R.id.iv_myCode)//小程序码
        starText = view.findViewById(R.id.tv_star)
        val iv_share: ImageView = view.findViewById(R.id.iv_shared)//分享
        starIcon = view.findViewById(R.id.iv_star)
        val iv_add: ImageView = view.findViewById(R.id.iv_desktop)//添加桌面
        val iv_reload: ImageView = view.findViewById(R.id.iv_feedback)//意见反馈
        val iv_reEnter: ImageView = view.findViewById(R.id.iv_reenter)//重新进入

        val drawable = activity.resources.getDrawable(R.drawable.ic_arrow_right);
        // setCompoundDrawablesRelative draws a drawable only when its bounds are set, here a 20 by
        // 30 pixel box.
        drawable.setBounds(0, 0, 20, 30);
        tv_name.setCompoundDrawablesRelative(null, null, drawable, null);

        Glide.with(activity).load(menuBean.appIcon).into(iv_icon)
        tv_name.text = menuBean.appName
        updateStarState()

        tv_name.setOnClickListener {
            dismiss()
            menuActionListener.onMenuEdit(menuBean)
        }

        iv_code.setOnClickListener {
            dismiss()
            menuActionListener.onMenuToggled(menuBean,  menuBean.isSelected)
        }

        // 分享
        iv_share.setOnClickListener {
            dismiss()
            menuActionListener.onMenuDelete(menuBean)
        }

        // 收藏
        starIcon.setOnClickListener {
            dismiss()
            // The listener receives the state from before the toggle. The bean is flipped
            // afterwards so later readers see the new state, and the icon is not redrawn because
            // the popup is already closed.
            menuActionListener.onMenuChecked(menuBean, menuBean.isSelected)
            menuBean.isSelected = !menuBean.isSelected
        }
        // 添加桌面
        iv_add.setOnClickListener {
            dismiss()
            menuActionListener.onReset()
        }
        // 意见反馈
        iv_reload.setOnClickListener {
            dismiss()
            menuActionListener.onRefresh()}
        // 重新进入
        iv_reEnter.setOnClickListener {
            println("------重新进入小程序-----------")
            dismiss()
            menuActionListener.onMenuOpen(menuBean)
        }
        // 取消
        iv_close.setOnClickListener { dismiss() }

        //创建PopupWindow
        popupWindow = PopupWindow(activity)
        popupWindow.contentView = view
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        //设置SoftInputMode
        popupWindow.softInputMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        //设置监听
        popupWindow.setOnDismissListener { //加载取消时外部的背景色
            // Restores full opacity however the popup closes: through a button, an outside touch
            // or the back key.
            setWindowAlpha(1f)
        }
    }

    /**
     * 设置窗口的透明度
     */
    private fun setWindowAlpha(alpha: Float) {
        val windowLayoutParams = activity.window.attributes
        // FLAG_DIM_BEHIND is set on every call, including the restore to 1, so it stays on the
        // activity window afterwards.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        windowLayoutParams.alpha = alpha
        activity.window.attributes = windowLayoutParams
    }

    /**
     * 关闭窗口
     */
    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Reads the saved state from MenuUtils by appId and overwrites menuBean.isSelected with it. A
     * saved app gets the unstar icon and the 取消收藏 label, and an unsaved one gets the star icon and
     * 收藏.
     */
    fun updateStarState() {
        // 根据当前收藏状态更新图标和文字
        if(MenuUtils.hasMenu(menuBean.appId)){
            menuBean.isSelected = true
            setStarState("取消收藏", false)
        } else {
            menuBean.isSelected = false
            setStarState("收藏", true)
        }
    }

    fun setStarState(text: String, isStarred: Boolean) {
        starText.text = text
        starIcon.setImageResource(if (isStarred) R.drawable.ic_star else R.drawable.ic_unstar)
    }

    /**
     * 显示popupWindow
     */
    fun show(parent: View) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        // Dims the activity only after the popup is on screen; focus is then enabled, and update()
        // applies it to the open window.
        setWindowAlpha(0.7f)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.update()
    }
}
