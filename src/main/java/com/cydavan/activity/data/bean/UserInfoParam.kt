package com.cydavan.activity.data.bean

/**
 * 获取用户信息 参数
 */
class UserInfoParam(
    val userId: String
)
