package com.cydavan.activity.data.bean

/**
 * 短信验证码发送请求Bean
 */
data class SmsSendParam(
    var mobile: String //手机号
)
