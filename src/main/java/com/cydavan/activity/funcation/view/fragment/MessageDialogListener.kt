package com.cydavan.activity.funcation.view.fragment

import androidx.fragment.app.Fragment
import com.cydavan.activity.funcation.view.act.NoticeListActivity
import com.cydavan.activity.listener.ProgressListener

/**
 * 消息通知: the new-message dialog of the home page and the Me tab. onStart opens the notice list
 * with 1, where the title icon passes 0.
 */
class MessageDialogListener(private val fragment: Fragment) : ProgressListener {
    /**
     * Here onStart is the view button and opens the notice list; onError is cancel and only logs.
     */
    override fun onStart() {
        System.out.println("查看")
        // Throws if the fragment is no longer attached to an activity.
        val activity = fragment.activity!!
        NoticeListActivity.launch(activity, 1)
    }

    override fun onStop() {
    }

    override fun onError() {
        System.out.println("取消-")
    }

    override fun onComplete() {
    }

}
