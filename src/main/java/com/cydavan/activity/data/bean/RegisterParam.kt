package com.cydavan.activity.data.bean

/**
 *   comment :注册请求参数
 */
class RegisterParam (
    var userId: String,
    var password: String
)
