package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.listener.ProgressListener

/**
 * 消息通知
 */
class MessageDialogListener(private val fragment: HomePageFragment) : ProgressListener {
    /**
     * Here onStart is the view button and opens the notice list; onError is cancel and only logs.
     */
    override fun onStart() {
        System.out.println("查看")
        // Throws if the fragment is no longer attached to an activity.
        val activity = fragment.activity!!
        NoticeListActivity.start(activity, 1)
    }

    override fun onStop() {
    }

    override fun onError() {
        System.out.println("取消-")
    }

    override fun onComplete() {
    }

}
