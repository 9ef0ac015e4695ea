package com.cydavan.activity.data.bean

/**
 * 短信校验响应Bean
 */
class SmsCheckData(
    var checkStatus: String, //校验状态,0:校验通过,1:验证码错误
    var checkDesc: String    //校验描述,校验描述
)
