package com.cydavan.activity.data.bean

import java.io.File

/**
 * @Description: 头像传值
 */
class UpdateIconParam(
    var userId: String,
    var avatar: File
)
