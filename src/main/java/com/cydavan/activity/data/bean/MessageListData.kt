package com.cydavan.activity.data.bean

/**
 * 消息数据
 */
class MessageListData(
    var id: String,
    var bankNo: String,
    var instNo: String,
    var createDate: String,
    var systemName: String,
    var channel: String,
    var recUser: String,
    var recDate: String,
    var msgTitle: String,
    var msgContent: String,
    var sendStatus: Boolean =false,
    var recStatus: Boolean = false,
    var delStatus: Boolean =false,
    var pageSize: Int,
    var pageNum: Int,
    var createUser: String,
    var msgEvent: String,
    var remark: Boolean = false
) {


}
