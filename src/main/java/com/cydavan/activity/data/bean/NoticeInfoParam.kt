/*
 * Wraps a single notice id as a request parameter.
 */
package com.cydavan.activity.data.bean

class NoticeInfoParam(
    var noticeId: String
)
