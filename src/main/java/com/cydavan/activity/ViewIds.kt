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
    @JvmField val tvNickName = R.id.tvNickName
    @JvmField val tvUserNo = R.id.tvUserNo
    @JvmField val tvUserName = R.id.tvUserName
    @JvmField val tvBankNo = R.id.tvBankNo
    @JvmField val tvBankName = R.id.tvBankName
    @JvmField val tvOrgName = R.id.tvOrgName
    @JvmField val tvOrgNo = R.id.tvOrgNo
    @JvmField val tvAutograph = R.id.tvAutograph
    @JvmField val ivOrgArrow = R.id.ivOrgArrow
    @JvmField val ivAvatar = R.id.ivAvatar
    @JvmField val orgRecyclerView = R.id.orgRecyclerView
    @JvmField val confirmButton = R.id.confirmButton
    @JvmField val CAMERA_ICON = R.id.CAMERA_ICON
    @JvmField val qualificationList = R.id.qualificationList
    @JvmField val cardLayout = R.id.cardLayout
    @JvmField val avatarImage = R.id.avatarImage
    @JvmField val avatarPlaceholder = R.id.avatarPlaceholder
    @JvmField val qrCodeImage = R.id.qrCodeImage
    @JvmField val userNameText = R.id.userNameText
    @JvmField val userPositionText = R.id.userPositionText
    @JvmField val bankNameText = R.id.bankNameText
    @JvmField val userNoText = R.id.userNoText
    @JvmField val orgNameText = R.id.orgNameText
    @JvmField val userIdText = R.id.userIdText
    @JvmField val qualificationTitle = R.id.qualificationTitle
    @JvmField val qualificationEmpty = R.id.qualificationEmpty
}
