/*
 * A simple notice dialog with one description and one positive button. The window is centered
 * horizontally at 80% of the screen width. The button runs the caller's callback and then
 * dismisses. setDescription can replace the text after the dialog is built.
 */
package com.cydavan.activity.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import net.garrilor.kt.R

// 提示对话框，只有一个确定按钮
class TipsDialog(
    context: Context,
    content: String,
    private val cancelable: Boolean = false,
    val onClickListener: () -> Unit
) : Dialog(context, R.style.PermissionXDialog) {

    private lateinit var tvDesc: TextView

    init {
        window?.apply {
            // 设置窗口外部的内边距
            decorView.setPadding(0, 0, 0, 0)
            // 水平居中
            setGravity(Gravity.CENTER_HORIZONTAL)
            attributes.apply {
                // 设置窗口宽度
                width = (this@TipsDialog.context.resources.displayMetrics.widthPixels * 0.8).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
                window?.attributes = this
            }
        }

        setContentView(View.inflate(this.context, com.cydavan.sugarApp.R.layout.dialog_tips, null).apply {
            findViewById<Button>(R.id.positiveBtn).apply {
                setOnClickListener { onPositiveClick(it) }
            }
            // tvDesc is kept so setDescription can change the text after construction.
            tvDesc=findViewById<TextView>(R.id.tvDesc).apply {
                text=content
            }
        })
        // Not cancelable by default, so only the positive button closes the dialog unless the
        // caller passes true.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    private fun onPositiveClick(view: View) {
        // The callback runs while the dialog is still showing, and dismiss follows it.
        onClickListener.invoke()
        dismiss()
    }

    fun setDescription(content: String){
        tvDesc.text=content
    }

}
