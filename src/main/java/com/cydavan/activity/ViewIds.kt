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
    @JvmField val pdfView = R.id.pdfView
    @JvmField val readConfirmButton = R.id.readConfirmButton
    @JvmField val galleryList = R.id.galleryList
    @JvmField val selectionBar = R.id.selectionBar
    @JvmField val previewImage = R.id.previewImage
    @JvmField val cancelButton = R.id.cancelButton
    @JvmField val deleteButton = R.id.deleteButton
    @JvmField val new_video_list = R.id.new_video_list
}
