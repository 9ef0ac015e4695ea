package com.cydavan.activity

import com.cydavan.sugarApp.R

/** The layouts' view ids under the names the code looks them up by. */
object ViewIds {
    @JvmField val tvTitle = R.id.tvTitle
    @JvmField val tvRight = R.id.tvRight
    @JvmField val tvRightBtn = R.id.tvRightBtn
    @JvmField val ivBack = R.id.ivBack
    @JvmField val ivRight = R.id.ivRight
    @JvmField val clToolbar = R.id.clToolbar
    @JvmField val toolbarLine = R.id.toolbarLine
    @JvmField val flContent = R.id.flContent
    @JvmField val rcCodeImage = R.id.rcCodeImage
    @JvmField val rootLayout = R.id.rootLayout
    @JvmField val sysNameText = R.id.sysNameText
    @JvmField val loginConfirmButton = R.id.loginConfirmButton
    @JvmField val loginCancelButton = R.id.loginCancelButton
}
