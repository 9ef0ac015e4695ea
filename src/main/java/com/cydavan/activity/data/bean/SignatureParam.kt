package com.cydavan.activity.data.bean

/**
 * @Description: 电子协议签署
 */
class SignatureParam(
    val userId: String,
    val nickName: String?,
    val autograph: String?,
    val password: String? = null,
    val orgNo: String?,
    val orgName: String?
)
