/*
 * Shows a confirmation dialog with optional title, message, icon and text input, and reports the
 * pressed button to a ButtonCallback. onCreate binds views, then onCreate and show both call
 * refreshViews to copy the private fields onto them; input visibility is set only at binding.
 * Confirm hands the typed text on but leaves dismissal to the callback, while cancel notifies and
 * then dismisses.
 */
package com.cydavan.common.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import common.ui.res.DialogStyle
import common.ui.res.LayoutIds
import common.ui.res.ResourceIds

class CommonDialog(context: Context) : Dialog(context, DialogStyle.commonDialog) {
    private lateinit var cancelButton: Button
    private lateinit var confirmButton: Button
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var iconView: ImageView
    private lateinit var inputView: EditText
    private var dividerView: View? = null

    private var showInput = false
    private var hideButtons = false
    private var titleText: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var messageText: String? = null
    /**
     * -1 means no icon; any other value is treated as a drawable resource id.
     */
    private var iconRes = -1

    private var listener: ButtonCallback? = null

    interface ButtonCallback {
        fun onCancel()
        fun onConfirm(confirmContent: String)
    }

    fun getListener() = listener

    fun isShowInput() = showInput

    /**
     * super.show runs onCreate on first display, so the views are already bound when refreshViews
     * runs here.
     */
    override fun show() {
        super.show()
        refreshViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置宽度充满父布局
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes = layoutParams
        setContentView(LayoutIds.commonDialog)

        // Touching outside does not close the dialog; the buttons or the back key end it.
        setCanceledOnTouchOutside(false)

        // bindViews must precede refreshViews, which touches the lateinit views and would throw if
        // they were not yet assigned.
        bindViews()
        refreshViews()
        bindClickListeners()
    }

    private fun bindViews() {
        cancelButton = findViewById<Button>(ResourceIds.cancel)
        confirmButton = findViewById<Button>(ResourceIds.confirm)
        titleView = findViewById<TextView>(ResourceIds.title)
        messageView = findViewById<TextView>(ResourceIds.message)
        iconView = findViewById<ImageView>(ResourceIds.icon)
        inputView = findViewById<EditText>(ResourceIds.input)
        // Read only here, so changing showInput after the first display has no effect on the
        // input's visibility.
        if (showInput) {
            inputView.visibility = View.VISIBLE
        } else {
            inputView.visibility = View.GONE
        }
        dividerView = findViewById(ResourceIds.divider)
    }

    private fun refreshViews() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.text = titleText
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.text = messageText
            messageView.visibility = View.VISIBLE
        } else {
            messageView.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and empty alike, so either falls back to the built-in
        // caption.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.text = confirmText
        } else {
            confirmButton.text = "确定"
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.text = cancelText
        } else {
            cancelButton.text = "取消"
        }

        if (iconRes != -1) {
            iconView.setImageResource(iconRes)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        // hideButtons removes only the cancel button and divider; confirm stays visible.
        if (hideButtons) {
            dividerView?.visibility = View.GONE
            cancelButton.visibility = View.GONE
        } else {
            cancelButton.visibility = View.VISIBLE
            dividerView?.visibility = View.VISIBLE
        }
    }

    private fun bindClickListeners() {
        confirmButton.setOnClickListener {
            // Without a listener the click does nothing. When the input is shown and empty a toast
            // warns and the dialog stays open; otherwise the text, empty when no input is shown,
            // goes to onConfirm without dismissing.
            listener?.let { theListener ->
                val inputString = this.inputView.text.toString()
                if (isShowInput() && TextUtils.isEmpty(inputString)) {
                    Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show()
                } else {
                    theListener.onConfirm(inputString)
                }
            }
        }
        cancelButton.setOnClickListener {
            // Dismisses only when a listener exists; with none the cancel button does nothing.
            listener?.let {
                it.onCancel()
                dismiss()
            }
        }
    }

}
