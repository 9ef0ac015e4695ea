/*
 * Builds a blocking privacy-consent dialog whose buttons and agreement checkbox report to a
 * ProgressListener instead of acting on their own. Cancel calls onStart, confirm dismisses and
 * calls onError, and tapping the box while unchecked only calls onStop. The box becomes checked,
 * and confirm enabled, only when the caller calls markAgreed. The checkbox state lives in the
 * ImageView's tag as the string "true" or "false". Back presses and outside touches are ignored,
 * and the dialog dismisses itself only from the confirm button.
 */
package com.cydavan.activity.utils.dialog

import android.app.Activity
import android.app.Dialog
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.activity.utils.view.PrivacyPolicySpan
import com.cydavan.sugarApp.R

class PrivacyDialog(
    context: Activity,
    title: String,
    confirmButtonText1: String,
    confirmButtonText2: String,
    private val listener: ProgressListener?
) : Dialog(context, R.style.dialog) {

    private lateinit var cbPrivacy:ImageView
    private lateinit var confirmButton:TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(R.color.dark_transparent)
        //设置背景昏暗度
        window?.setDimAmount(0f) // 背景不变暗

        val rootView = View.inflate(this.context, R.layout.dialog_privacy, null)
        setContentView(rootView)

        cbPrivacy = findViewById<ImageView>(R.id.cb_privacy)
        confirmButton = findViewById<TextView>(R.id.confirm)

        val cancelButton: TextView = findViewById<TextView>(R.id.cancel)
        val responseTextView: TextView = findViewById<TextView>(R.id.text_privacy)

        val textView: TextView = findViewById<TextView>(R.id.textview)

        // The span covers characters 0 to 6, which is the whole six-character bracketed title. The
        // same SpannableString is appended to both text views, so both show the clickable policy
        // link.
        val spannableClose = SpannableString("《隐私政策》")
        spannableClose.setSpan(PrivacyPolicySpan("《隐私政策》",context), 0,6,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = "尊敬的用户:\n       感谢您使用移动客户关系管理系统客户端服务，为了给您提供更加安全、优质的服务，请在使用前务必点击阅读、充分理解"
        textView.append(spannableClose)
        textView.append("，我们将在条款说明的范围内收集、使用、共享并保护您的个人信息。\n")
        textView.append("       请您仔细阅读本隐私政策、确保对其内容及相应法律后果已全部知晓并充分理解。\n")
        // Without LinkMovementMethod the span would be drawn, but taps on it would not reach it.
        textView.movementMethod = LinkMovementMethod.getInstance()

        responseTextView.text = "我已仔细阅读并接受"
        responseTextView.append(spannableClose)
        responseTextView.movementMethod = LinkMovementMethod.getInstance()

        val response: TextView = findViewById<TextView>(R.id.response)
        response.text = title

        confirmButton.isEnabled = false

        cancelButton.text = confirmButtonText1
        confirmButton.text = confirmButtonText2
        cancelButton.setOnClickListener {
            listener?.onStart()
        }
        confirmButton.setOnClickListener {
            dismiss()
            listener?.onError()
        }
        cbPrivacy.setOnClickListener {
            onPrivacyCheckClick()
        }
        
        window?.let { wnd ->
            val params = wnd.attributes
            // Clearing the decor padding lets the MATCH_PARENT size reach the screen edges.
            wnd.decorView.setPadding(0, 0, 0, 0)
            wnd.setGravity(Gravity.CENTER_HORIZONTAL)

            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            wnd.attributes = params
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun onPrivacyCheckClick(){
        // The tag starts unset, so the first tap falls through to onStop. Comparing from the
        // literal side keeps the null tag from failing the check.
        if ("true" == cbPrivacy.tag) {  //勾选 -> 未勾选
            confirmButton.isEnabled = false
            cbPrivacy.tag = "false"
            cbPrivacy.setImageResource(R.drawable.ic_privacy_gary)
        }else {
            listener?.onStop()
        }
    }

    fun markAgreed(){
        cbPrivacy.tag = "true"
        cbPrivacy.setImageResource(R.drawable.ic_privacy_blue)
        confirmButton.isEnabled = true
    }

}
