/*
 * Builds a borderless transparent loading dialog whose back-key and outside-touch dismissal both
 * follow cancelable, which defaults to true.
 */
package com.cydavan.common.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import common.ui.res.LayoutIds

class LoadingDialog @JvmOverloads constructor(context: Context, private val cancelable: Boolean = true) : Dialog(context) {

    init {
        // Must precede setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
        setContentView(View.inflate(this.context, LayoutIds.loadingDialog, null))
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

}
