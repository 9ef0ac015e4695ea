/*
 * Renders a text into a QR code bitmap and shows it in a dialog with three caption lines, then
 * captures the QR layout as an image and hands it on for sharing and saving. The init block builds
 * the bitmap, posts showQrContent to the main looper, and only then creates handler. The posted
 * task fills the views and sends message 1 to that handler, whose handleMessage does the capture.
 * The post delays the work until after init returns, which is why handler is already assigned when
 * showQrContent reads it. A null QR bitmap only produces a log line, so the dialog then shows no
 * code and saves nothing.
 */
package com.cydavan.activity.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydavan.activity.ViewIds
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.QrCodeUtils
import com.cydavan.activity.utils.ShareUtils
import com.cydavan.activity.utils.ViewUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R

class QrCodeDialog @JvmOverloads constructor(context: Context, content:String, title:String, subtitle:String, validityTime:String,private val cancelable: Boolean = true) :
    Dialog(context) {

    /**
     * Assigned at the end of init, after showQrContent has been posted to the main thread.
     */
    val handler: Handler

    companion object {
        private fun showQrContent(
            imageView: ImageView,
            bitmap: Bitmap,
            contentTextView: TextView,
            content:String,
            contentTextView2: TextView,
            content2: String,
            contentTextView3: TextView,
            content3: String,
            dialog: QrCodeDialog
        ) {
            imageView.setImageBitmap(bitmap)
            contentTextView.text = content
            contentTextView2.text = content2
            contentTextView3.text = content3

            // The empty Bundle carries no data; only what = 1 selects the capture branch in
            // handleMessage.
            val msg = Message()
            msg.data = Bundle()
            msg.what = 1

            dialog.handler?.sendMessage(msg)
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.color.dark_transparent)
        //设置背景昏暗度
        window?.setDimAmount(0f) // 背景不变暗

        val rootView = View.inflate(this.context, R.layout.dialog_ercode, null)
        setContentView(rootView)

        val imageView = findViewById<ImageView>(R.id.iv_code)
        val contentTextView = findViewById<TextView>(R.id.tv_title1)
        val contentTextView2 = findViewById<TextView>(R.id.subTitle)
        val contentTextView3 = findViewById<TextView>(R.id.validityTime)

        val bitmap = QrCodeUtils.createQrBitmapWithHints(
            content, 150, 150, "UTF-8", "M", "0", Color.DKGRAY, Color.WHITE
        )
        if (bitmap != null) {
            val runnable = Runnable {
                showQrContent(
                    imageView, bitmap, contentTextView, title, contentTextView2, subtitle, contentTextView3, validityTime,
                    this@QrCodeDialog
                )
            }
            // showQrContent runs later on the main thread, once init has finished.
            Handler(Looper.getMainLooper()).post(runnable)
        }else {
            LogUtils3.logInfo("请重试")
        }

        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)

        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    val qrLayout = findViewById<ConstraintLayout>(ViewIds.qrLayout)
                    //把二维码父布局view 生成位图
                    val bitmap = ViewUtils.captureLayoutBitmap(qrLayout)
                    // The gallery save happens only when the capture is non-null and
                    // ShareUtils.shareBitmap returns true. The save itself runs inside the
                    // permission callback, while the success log is written right here, whether or
                    // not that callback has run yet.
                    if (bitmap != null && ShareUtils.shareBitmap(context,bitmap)){
                        PermissionHelper.requestCameraPermission(context) { _, _, _ ->
                            ImageUtils2.saveImageToGallery(context as Activity,"${System.currentTimeMillis()}.jpg",bitmap)
                        }
                        LogUtils3.logInfo("二维码保存成功")
                    }else {
                        LogUtils3.logInfo("二维码保存失败")
                    }
                }
            }
        }
    }

}
