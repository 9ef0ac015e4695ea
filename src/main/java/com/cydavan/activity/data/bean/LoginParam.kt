/*
 * Holds a user's credentials plus device, version and address details for a login, with a
 * biometric flag and a list of setting keys; everything except userId and password has a default.
 */
package com.cydavan.activity.data.bean

/**
 * configKeys defaults to sixteen fixed keys, built as a new array on each construction, so editing
 * one instance's array leaves others untouched.
 */
class LoginParam(
    var userId: String,
    var password: String,
    var deviceId: String = "",
    var deviceVersion: String = "",
    var sysVersion: String = "",
    var appVersion: String = "",
    var ipAddress: String = "",
    var isBiometric: Boolean = false,  // 生物识别
    var configKeys: Array<String> = arrayOf(
        "bank_logo",
        "Android_home_icons",
        "watermark_cotent",
        "print_screen_enable",
        "CERT_ENABLED",
        "CERT_FORCE",
        "OCR_REMAKE_ENABLED",
        "FACE_FORCE",
        "FIND_PSW_ENABLED",
        "ALERT_MSG",
        "APP_THEME",
        "MAX_PIC_COMPRESS_SIZE",
        "HIDE_NAVBAR",
        "UPDATE_ORG_ENABLED",
        "OCR_REMAKE_DETAIL",
        "LOGIN_ALERT_URL")
)
