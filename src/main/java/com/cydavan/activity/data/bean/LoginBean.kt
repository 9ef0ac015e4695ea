package com.cydavan.activity.data.bean

/**
 * 登陆成功数据模型
 */
class LoginBean(
        val token: String,
        val tokenSalt: String,
        val ticket: String,
        val user: Any,
        val configs: ConfigsInfoBean?
)
