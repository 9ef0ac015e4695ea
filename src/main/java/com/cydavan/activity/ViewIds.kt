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
    @JvmField val noticeList = R.id.noticeList
    @JvmField val noticeRefresh = R.id.noticeRefresh
    @JvmField val noticeEmpty = R.id.noticeEmpty
    @JvmField val messageList = R.id.messageList
    @JvmField val messageRefresh = R.id.messageRefresh
    @JvmField val messageEmpty = R.id.messageEmpty
    @JvmField val noticeFileList = R.id.noticeFileList
    @JvmField val reloadLayout = R.id.reloadLayout
    @JvmField val noticeContentLayout = R.id.noticeContentLayout
    @JvmField val noticeTitleText = R.id.noticeTitleText
    @JvmField val noticeDateText = R.id.noticeDateText
    @JvmField val noticeContentText = R.id.noticeContentText
    @JvmField val emptyLayout = R.id.emptyLayout
    @JvmField val tvTaskDate = R.id.tvTaskDate
    @JvmField val tvSave = R.id.tvSave
    @JvmField val tvCustName = R.id.tvCustName
    @JvmField val tvTaskType = R.id.tvTaskType
    @JvmField val tvCustMobile = R.id.tvCustMobile
    @JvmField val etRemark = R.id.etRemark
    @JvmField val etCustAddress = R.id.etCustAddress
    @JvmField val leftRadioButton = R.id.bottom_notice
    @JvmField val rightRadioButton = R.id.bottom_message
    @JvmField val ADD_NEW_TASK_DATE = R.id.add_new_task_date
    @JvmField val TV_SUBMIT = R.id.tv_submit
    @JvmField val ADD_NEW_TASK_TITLE = R.id.add_new_task_title
    @JvmField val ADD_NEW_TASK_DETAIL = R.id.add_new_task_detail
    @JvmField val ADD_NEW_TASK_ADDRESS = R.id.add_new_task_address
    @JvmField val ADD_NEW_TASK_USER_NAME = R.id.add_new_task_user_name
    @JvmField val ADD_NEW_TASK_MOBILE_PHONE = R.id.add_new_task_mobile_phone
}
