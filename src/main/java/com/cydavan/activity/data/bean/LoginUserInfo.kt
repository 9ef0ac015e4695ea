/*
 * Holds a logged-in user's profile, organisation, device and session details, along with status
 * flags and roles.
 */
package com.cydavan.activity.data.bean

/**
 * Every field is nullable except postName and inst. The five flags default to false, and certFlag
 * is the only one that can change after construction. roles has no default, so a positional call
 * must also pass the flags before it.
 */
class LoginUserInfo(
    val userId: String?,
    val avatar: String?,
    val nickName: String?,
    val autograph: String?,
    val bankNo: String?,
    val bankName: String?,
    val userNo: String?,
    val userName: String?,
    val orgNo: String?,
    val orgName: String?,
    val qrCode: String?,
    val appVersion: String?,
    val registerTime: String?,
    val loginTime: String?,
    val postName: String,
    val inst: InstParam,
    val deviceId: String?,
    val deviceVersion: String?,
    val sysVersion: String?,
    val ipAddress: String?,
    val updateTime: String?,
    val associatedId: String?,
    val versionCheck: Boolean = false,// 应用升级标识
    val pswValidity: Boolean = false,// 密码过期标识
    val watermark: Boolean = false, // 控制水印
    var certFlag: Boolean = false,
    val faceValidity: Boolean = false, // 是否需要重新进行人脸识别标志

    val roles: Array<String>?,
)
