package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.listener.ProgressListener

/**
 * Handles the new-message dialog. onStart opens the notice list with 1, where the title icon
 * passes 0.
 */
class MessageDialogListener(private val fragment: MeFragment) : ProgressListener {
    override fun onStart() {
        println("查看")
        NoticeListActivity.Launcher.start(fragment.requireActivity(), 1)
    }

    override fun onStop() {

    }

    override fun onError() {
        println("取消-")

    }

    override fun onComplete() {

    }
}
