/*
 * ProgressListener callbacks for the forced-certification prompt on HomePageFragment: onStart puts
 * the home page into its empty state, and onError opens CertificationActivity from the fragment's
 * host activity, throwing if detached.
 */
package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.funcation.view.act.CertificationActivity
import com.cydavan.activity.listener.ProgressListener

/**
 * 未认证强制认证
 */
class CertForceListener(private val fragment: HomePageFragment) :
    ProgressListener {
    override fun onStart() {
        System.out.println("取消 退出登录----") //退出登录
        fragment.showEmptyState()
    }

    override fun onStop() {
    }

    override fun onError() {
        System.out.println("确定 去实名认证")
        val activity = fragment.activity!!
        CertificationActivity.start(activity)
    }

    override fun onComplete() {
    }
}
