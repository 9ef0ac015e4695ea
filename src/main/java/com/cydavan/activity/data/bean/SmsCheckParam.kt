package com.cydavan.activity.data.bean

/**
 * @Description: 校验短信
 */
data class SmsCheckParam(
    var orderNo: String, //订单号
    var smsCode: String  //验证码
)
