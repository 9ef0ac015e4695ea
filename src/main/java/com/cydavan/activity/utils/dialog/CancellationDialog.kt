/*
 * A full-screen confirmation dialog built from caller-supplied strings: the title, the body and
 * two button labels. Each button dismisses the dialog first and then reports the choice through an
 * optional ProgressListener.
 */
package com.cydavan.activity.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.sugarApp.R

class CancellationDialog(
    context: Activity,
    title: String,
    content: String,
    confirmButtonText1: String,
    confirmButtonText2: String,
    listener: ProgressListener?
) : Dialog(context, R.style.dialog) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawableResource(R.color.dark_transparent)
            it.setDimAmount(0.0f)
        }
        setContentView(View.inflate(this.context, R.layout.dialog_cancellation, null))
        findViewById<TextView>(R.id.confirm).apply {
            text = confirmButtonText1
            setOnClickListener { onConfirmClick(listener, it) }
        }
        findViewById<TextView>(R.id.cancel).apply {
            text = confirmButtonText2
            setOnClickListener { onCancelClick(listener, it) }
        }
        findViewById<TextView>(R.id.textview).apply {
            text = content
            // LinkMovementMethod lets links or clickable spans inside the content string respond
            // to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.response).apply {
            text = title
        }
        window!!.apply {
            this.setGravity(Gravity.CENTER_HORIZONTAL)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                window!!.attributes = this
            }
            decorView.setPadding(0, 0, 0, 0)
        }

    }
    /**
     * Confirm maps to listener.onError and cancel maps to listener.onStart. With a null listener,
     * either button only dismisses the dialog.
     */
    private fun onConfirmClick(listener: ProgressListener?, view: View) {
        dismiss()
        listener?.onError()
    }
    private fun onCancelClick(listener: ProgressListener?, view: View) {
        dismiss()
        listener?.onStart()

    }
}
