/*
 * Handles the privacy-policy dialog on HomePageFragment: onStart calls ActivityStackManager's
 * finishAll and exits the process with status 0, onStop opens ProtocolActivity, and onError stores
 * the read flag through SpHelper before loading home data.
 */
package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.funcation.view.act.ProtocolActivity
import com.cydavan.activity.listener.ProgressListener
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.common.utils.SpHelper
import kotlin.system.exitProcess

/**
 * 隐私政策回调
 */
class PrivacyDialogListener(private val fragment: HomePageFragment) : ProgressListener {
    override fun onStart() {
        ActivityStackManager.getInstance().finishAll()
        exitProcess(0)
    }

    override fun onStop() {
        val activity = fragment.activity!!
        ProtocolActivity.start(activity)
    }

    override fun onError() {
        SpHelper.setReadPrivacy(true)
        fragment.loadHomeData()
    }

    override fun onComplete() {
    }

}
