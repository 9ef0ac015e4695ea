package com.cydavan.activity.data.bean

/**
 * @Description: 电话回调接口
 */
class SoftPhoneParam(
    val callerNo: String, // 主叫号码
    val calledNo: String, // 被叫号码
    val channel: String, // 渠道
    val bankNo: String // 渠道商代码
)
