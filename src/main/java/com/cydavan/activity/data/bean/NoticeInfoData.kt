/*
 * Holds one notice's details along with an optional list of attached files, each with an id and
 * file name.
 */
package com.cydavan.activity.data.bean

import java.util.ArrayList

/**
 * Each text field is nullable and defaults to an empty string, while the file list defaults to
 * null.
 */
class NoticeInfoData(
    var noticeId: String? = "",
    var noticeType: String? = "",
    var noticeTitle: String? = "",
    var noticeSummary: String? = "",
    var noticeDate: String? = "",
    var noticeContent: String? = "",
    var noticeEvent: String? = "",
    var noticeFiles: ArrayList<NoticeFile>? = null
) {
    class NoticeFile(
        var id: String,
        var fileName: String,
    )
}
