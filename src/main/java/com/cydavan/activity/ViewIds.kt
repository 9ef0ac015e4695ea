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
    @JvmField val MyQrCodeMtvTips = R.id.MyQrCodeMtvTips
    @JvmField val MyQrCodeMtvScanQrcode = R.id.MyQrCodeMtvScanQrcode
    @JvmField val MyQrCodePicBg = R.id.MyQrCodePicBg
    @JvmField val shareIV = R.id.shareIV
    @JvmField val shareLayout = R.id.shareLayout
    @JvmField val MyQrCodeMtvRefresh = R.id.MyQrCodeMtvRefresh
    @JvmField val MyQrCodeMtvRemarksName = R.id.MyQrCodeMtvRemarksName
    @JvmField val MyQrCodeImgHead = R.id.MyQrCodeImgHead
    @JvmField val MyQrCodeImgQrcode = R.id.MyQrCodeImgQrcode
    @JvmField val recyclerView = R.id.recyclerView
    @JvmField val refreshLayout = R.id.refreshLayout
    @JvmField val layoutEmpty = R.id.layoutEmpty
    @JvmField val tvLoadError = R.id.tvLoadError
    @JvmField val tvSugarNum = R.id.tvSugarNum
    @JvmField val tvDate = R.id.tvDate
    @JvmField val confirmButton = R.id.confirmButton
    @JvmField val closeButton = R.id.closeButton
    @JvmField val qrLayout = R.id.qrLayout
}
