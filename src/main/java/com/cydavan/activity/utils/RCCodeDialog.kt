/*
 * Shows a full-screen, undimmed dialog holding a single image, closed by tapping anywhere on its
 * root layout.
 */
package com.cydavan.activity.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydavan.activity.ViewIds
import com.cydavan.sugarApp.R

class RCCodeDialog(context: Context, private val cancelable: Boolean, private val imageId: Int) : Dialog(context) {

	/**
	 * Builds a cancelable dialog with imageId 0.
	 */
	constructor(context: Context) : this(context, cancelable = true, 0);

	init {
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		val window = window
		window?.setBackgroundDrawableResource(R.color.gray_transparent)
		//去除背景变暗
		window?.setDimAmount(0f)
		// The content view must be set before findViewById can locate the image and the root
		// layout.
		setContentView(View.inflate(getContext(), R.layout.dialog_rccode, null))
		findViewById<ImageView>(ViewIds.rcCodeImage).setImageResource(imageId)

		//设置是否点击外部可以取消
		setCancelable(cancelable)
		setCanceledOnTouchOutside(cancelable)
		window?.let {
			val params: WindowManager.LayoutParams = it.attributes
			params.width = WindowManager.LayoutParams.MATCH_PARENT
			params.height = WindowManager.LayoutParams.MATCH_PARENT
			it.attributes = params
		}
		findViewById<ConstraintLayout>(ViewIds.rootLayout).setOnClickListener { dismiss() }

	}

}
