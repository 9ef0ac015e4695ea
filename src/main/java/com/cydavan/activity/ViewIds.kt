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
    @JvmField val titleText = R.id.titleText
    @JvmField val backButton = R.id.backButton
    @JvmField val webViewScreen = R.id.webViewScreen
    @JvmField val progressBar = R.id.progressBar
    @JvmField val webView = R.id.webView
    @JvmField val btnConsent = R.id.ok_btn
    @JvmField val dialog_webView = R.id.dialog_webView
    @JvmField val layoutConsent = R.id.layoutConsent
    @JvmField val APP_DETAILS_WRAPPER = R.id.appDetailsWrapper
    @JvmField val clSearchPanel = R.id.clSearchPanel
    @JvmField val rvMenu = R.id.rvMenu
    @JvmField val etSearch = R.id.etSearch
    @JvmField val ivClear = R.id.ivClear
    @JvmField val foldHistory = R.id.foldHistory
    @JvmField val tvCancel = R.id.tvCancel
    @JvmField val cancelButton = R.id.cancelButton
    @JvmField val confirmButton = R.id.confirmButton
    @JvmField val recyclerView = R.id.recyclerView
    @JvmField val hintText = R.id.hintText
    @JvmField val headMenuViews = R.id.headMenuViews
    @JvmField val homeMenuViews = R.id.homeMenuViews
    @JvmField val chooseCommonViews = R.id.chooseCommonViews
    @JvmField val tvTitleRight = R.id.tvRight
    @JvmField val tvFold = R.id.tvFold
    @JvmField val pdfView = R.id.pdfView
    @JvmField val readConfirmButton = R.id.readConfirmButton
    @JvmField val galleryList = R.id.galleryList
    @JvmField val selectionBar = R.id.selectionBar
    @JvmField val previewImage = R.id.previewImage
    @JvmField val deleteButton = R.id.deleteButton
    @JvmField val new_video_list = R.id.new_video_list
}
