/*
 * Paging parameters for a message list, defaulting to page one with ten per page.
 */
package com.cydavan.activity.data.bean

class MessageListParam(
    var pageNum: Int = 1,
    val pageSize: Int = 10
)
