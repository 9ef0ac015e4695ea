package com.cydavan.activity.data.bean

/**
 * 通知数据
 */
class NoticeListData(
    var id: String,
    var noticeType: String,
    var noticeTitle: String,
    var noticeSummary: String,
    var noticeDate: String,
    var readStatus: String,
    var isNew: Boolean = false,
    var background: String
)
