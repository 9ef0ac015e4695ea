/*
 * ProgressListener callbacks for the login-tips prompt on HomePageFragment: onStart shows the home
 * page's empty state, and onError opens VerificationActivity with the "changeForce" argument,
 * which requires the fragment to be attached.
 */
package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.funcation.view.act.VerificationActivity
import com.cydavan.activity.listener.ProgressListener

/**
 * 登录提示 修改密码
 */
class LoginTipsListener(private val fragment: HomePageFragment) : ProgressListener {
    override fun onStart() {
        System.out.println("取消 退出登录----") //退出登录
        fragment.showEmptyState()
    }

    override fun onStop() {
    }

    override fun onError() {
        System.out.println("确定 去修改密码")
        val activity = fragment.activity!!
        VerificationActivity.start(activity, "changeForce")
    }

    override fun onComplete() {
    }
}
