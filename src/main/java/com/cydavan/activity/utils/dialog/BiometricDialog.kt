/*
 * A full-screen prompt that offers to turn on biometric login. It shows the stored login phone
 * number with its middle digits masked. Tapping either enable view checks whether the device can
 * authenticate, saves the login preference when it can, and shows a toast when it cannot. The
 * dialog closes in both cases. The close icon only dismisses.
 */
package com.cydavan.activity.utils.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricManager
import com.cydavan.activity.utils.biometric.BiometricManager as BiometricHelper
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

@SuppressLint("SetTextI18n")
class BiometricDialog(
    context: Activity,
    cancelable: Boolean = true,
) : Dialog(context), View.OnClickListener {

    /**
     * Kept as the Activity passed in, because BiometricManager.from, the helper and both toasts in
     * onClick need it.
     */
    private val mContext: Activity = context

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            it.setBackgroundDrawableResource(R.color.dark_transparent)
            // A dim amount of zero leaves the dark_transparent background drawable as the only
            // shading behind the content.
            it.setDimAmount(0.0f)
        }
        setContentView(View.inflate(this.context, R.layout.dialog_biometric, null))
        val enable = findViewById<ImageView>(R.id.iv_enable)
        val close = findViewById<ImageView>(R.id.iv_close)
        val tvEnable = findViewById<TextView>(R.id.tv_enable)
        findViewById<TextView>(R.id.tv_phone).apply {
            val phone = SpHelper.getString("login_phone_number")
            // The stored number must have at least 7 characters or substring throws: "12345678901"
            // keeps "123" and "8901" and shows "123****8901".
            val start = phone.substring(0, 3)
            val end = phone.substring(7, phone.length)
            text = "$start****$end"
        }

        // The text and the icon share this dialog's onClick, so both run the same enable flow.
        tvEnable.setOnClickListener(this)
        enable.setOnClickListener(this)
        close.setOnClickListener { onCloseClick(it) }
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)

        window!!.apply {
            this.setGravity(Gravity.CENTER_HORIZONTAL)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                // The attributes object is assigned back to the window so the MATCH_PARENT width
                // and height take effect.
                window!!.attributes = this
            }
            decorView.setPadding(0, 0, 0, 0)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onClick(view: View?) {
        // Both checks must pass before anything is saved: the platform must report
        // BIOMETRIC_SUCCESS for BIOMETRIC_WEAK, and the helper's canUseBiometric must return true.
        // If either fails, the same toast is shown and no preference changes.
        BiometricManager.from(mContext)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK).let { canAuthenticate ->
                if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                    val canUseBiometric = BiometricHelper(mContext).canUseBiometric()
                    if (canUseBiometric) {
                        SpHelper.putBoolean2("KEY_BIOMETRIC_SWITCH_ENABLE", true)
                        SpHelper.putString2("quick_login", "指纹登录")
                    } else {
                        Toast.makeText(mContext, "开启失败，请检查设备是否录入指纹解锁", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(mContext, "开启失败，请检查设备是否录入指纹解锁", Toast.LENGTH_SHORT).show()
                }
            }
        // Runs after every branch, so one tap always closes the dialog, whether enabling succeeded
        // or not.
        dismiss()
    }
}
