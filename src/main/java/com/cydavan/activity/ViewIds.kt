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
    @JvmField val certifyButton = R.id.certifyButton
    @JvmField val certStatusText = R.id.certStatusText
    @JvmField val cardNameText = R.id.cardNameText
    @JvmField val cardIdNumberText = R.id.cardIdNumberText
    @JvmField val cardVerifyText = R.id.cardVerifyText
    @JvmField val identityVerifyText = R.id.identityVerifyText
    @JvmField val verifyDateText = R.id.verifyDateText
    @JvmField val btn_front = R.id.btn_front
    @JvmField val btn_back = R.id.btn_back
    @JvmField val btn_next = R.id.btn_next
    @JvmField val ll_ocr_tips = R.id.ll_ocr_tips
    @JvmField val ll_content = R.id.ll_content
    @JvmField val et_name = R.id.et_name
    @JvmField val et_id_number = R.id.et_id_number
    @JvmField val btn_face_detection = R.id.btn_face_detection
    @JvmField val tvRead = R.id.tvRead
    @JvmField val tvStatus = R.id.tvStatus
    @JvmField val tvValidPeriod = R.id.tvValidPeriod
    @JvmField val tvSigningOrganization = R.id.tvSigningOrganization
    @JvmField val tvAddress = R.id.tvAddress
    @JvmField val tvBirthDate = R.id.tvBirthDate
    @JvmField val tvNation = R.id.tvNation
    @JvmField val tvSex = R.id.tvSex
    @JvmField val tvIdNumber = R.id.tvIdNumber
    @JvmField val tvName = R.id.tvName
    @JvmField val ivPhoto = R.id.ivPhoto
}
