/*
 * Shows one bitmap full screen in a borderless, undimmed dialog that closes when its layout is
 * tapped. The caller passes the image in through showBitmap, which loads it with Glide and keeps
 * it. show then passes that kept bitmap to the item callback, so showBitmap needs to be called
 * before show.
 */
package com.cydavan.activity.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cydavan.sugarApp.R

class PicPreviewDialog(
    context: Activity,
    private val item: (Bitmap?) -> Unit,
) : Dialog(context, R.style.dialog) {

    private var activity = context
    /**
     * Last bitmap given to showBitmap. It stays null until then, and that null is what item
     * receives if show runs first.
     */
    private var bitmap:Bitmap? = null
    private var imageView: ImageView
    private var dialogLayout: ConstraintLayout
    private var displayMetrics: DisplayMetrics

    override fun show() {
        super.show()
        item(bitmap)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(net.garrilor.kt.R.color.transparent)
        //设置背景昏暗度
        window?.setDimAmount(0f) // 背景不变暗

        val rootView = View.inflate(this.context, R.layout.dialog_code_pic, null)

        setContentView(rootView)

        imageView = findViewById<ImageView>(net.garrilor.kt.R.id.iv_pic)
        dialogLayout = findViewById<ConstraintLayout>(R.id.dialog_layout)

        dialogLayout.setOnClickListener {
            dismiss()
        }

        displayMetrics = context.resources.displayMetrics
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.MATCH_PARENT

        val params: WindowManager.LayoutParams? =window?.attributes
        params?.width = width
        params?.height = height
        window?.attributes = params

        setCanceledOnTouchOutside(true)
    }

    fun showBitmap(mBitmap:Bitmap){
        // The placeholder drawable shows until Glide delivers the bitmap, and the error drawable
        // replaces it if loading fails.
        Glide.with(activity)
            .load(mBitmap)
            .error(R.drawable.bg_shard)
            .placeholder(R.drawable.bg_shard)
            .into(imageView)
        bitmap = mBitmap
    }

}
