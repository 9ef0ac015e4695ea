/*
 * A full-screen dialog that shows one task's details: name, number, type, date, address and an
 * editable remark. It offers three actions. The close icon and the save button dismiss the dialog
 * and call onStart or onComplete. The confirm button only calls onError and leaves the dialog
 * open, so the caller closes it with close(). Every remark edit is logged and stored in SpHelper
 * under "remark".
 */
package com.cydavan.activity.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

class TaskInfoDialog(
    context: Activity,
    title: String,
    content: String,
    name: String,
    telNumber: String,
    type: String,
    date: String,
    address: String,
    remark: String,
    confirmButtonText1: String,
    confirmButtonText2: String,
    confirmButtonText3: String,
    listener: ProgressListener?
) : Dialog(context, R.style.dialog) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawableResource(R.color.dark_transparent)
            it.setDimAmount(0.0f)
        }
        setContentView(View.inflate(this.context, R.layout.dialog_task_info, null))
        findViewById<TextView>(R.id.confirm).apply {
            text = confirmButtonText1
            // confirmButtonText2 is never shown, because the cancel control here is an image with
            // no label.
            setOnClickListener { onConfirmClick(listener, it) }
        }
        findViewById<ImageView>(R.id.cancel).apply {
            setOnClickListener { onCancelClick(listener, it) }
        }
        findViewById<TextView>(R.id.saveTask).apply {
            text = confirmButtonText3
            setOnClickListener { onSaveClick(listener, it) }
        }
        findViewById<TextView>(R.id.textview).apply {
            text = content
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.tv_name).apply {
            text = name
        }
        findViewById<TextView>(R.id.tv_number).apply {
            text = telNumber
        }
        findViewById<TextView>(R.id.tv_type).apply {
            text = type
        }
        findViewById<TextView>(R.id.tv_date).apply {
            text = date
        }
        findViewById<TextView>(R.id.tv_address).apply {
            text = address
        }
        findViewById<TextView>(R.id.et_remark).apply {
            text = remark
            // The watcher is attached after the initial text is set, so filling in the remark does
            // not store it.
            addTextChangedListener(RemarkTextWatcher("------H---"))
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
    private fun onCancelClick(listener: ProgressListener?, view: View) {
        dismiss()
        listener?.onStart()
    }
    /**
     * No dismiss here, so the dialog stays visible after onError until close() or another action
     * closes it.
     */
    private fun onConfirmClick(listener: ProgressListener?, view: View) {
        listener?.onError()
    }
    /**
     * Dismissing first means onComplete runs after the dialog has begun closing.
     */
    private fun onSaveClick(listener: ProgressListener?, view: View) {
        dismiss()
        listener?.onComplete()
    }
    fun close() {
        dismiss()
    }

    /**
     * This only forwards to Dialog and adds no behavior.
     */
    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(listener)
    }
    // 抽取文本监听对象
    class RemarkTextWatcher(private val myTag: String): TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Log.e(myTag, "beforeTextChanged: 输入前---$s")
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.e(myTag, "beforeTextChanged: 输入中---$s")
        }

        override fun afterTextChanged(s: Editable) {
            Log.e(myTag, "beforeTextChanged: 输入后---$s")
            // Each keystroke overwrites the previous value, so the key holds only the latest full
            // text.
            SpHelper.putString2("remark", s.toString())
        }

    }
}
