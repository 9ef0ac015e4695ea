/*
 * A ClickableSpan that calls ProtocolActivity.startWithType with the hosting activity and type 1
 * on every tap, keeping ClickableSpan's default link look.
 */
package com.cydavan.activity.utils.view

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.cydavan.activity.funcation.view.act.ProtocolActivity

/**
 * The 《隐私政策》 link in the privacy dialog's text: a tap opens the policy page to read only.
 */
class PrivacyPolicySpan(text: String, private val context: Activity) : ClickableSpan() {
    override fun onClick(widget: View) {
        ProtocolActivity.startWithType(context, 1)
    }
}
