/*
 * A small loading dialog that shows a message on a Button from dialog_text_loading over a
 * transparent, undimmed window. The message can be changed while the dialog is open.
 */
package com.cydavan.activity.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import com.cydavan.sugarApp.R

class LoadingDialog2(
    context:Context,
    message: String,
    private val cancelable: Boolean
)
    :Dialog(context) {

    private lateinit var msg: Button

    /**
     * The two-argument form makes the dialog cancelable by back press and by outside touch.
     */
    constructor(context: Context, message: String) : this(context, message, true)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setDimAmount(0.0f)
        }
        setContentView(View.inflate(this.context, R.layout.dialog_text_loading, null).apply {
            // Assigned inside the inflated view's apply, so msg is ready before setMessage can be
            // called.
            msg = findViewById<Button>(R.id.msg)
            msg.text=message
        })
        // The same flag controls both the back key and touches outside the dialog.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }
    fun setMessage(content: String) {
        msg.text=content
    }

}
