/*
 * Carries a notice type for a notice list request, defaulting to an empty string.
 */
package com.cydavan.activity.data.bean

class NoticeListParam(
    var noticeType: String = ""
)
