/*
 * Holds configuration values as immutable strings, and switch-like entries keep "N" or "default"
 * text instead of booleans, so reading them means comparing strings.
 */
package com.cydavan.activity.data.bean

class ConfigsInfoBean(
    val watermark_cotent: String,
    val Android_home_icons: String,
    val bank_logo: String,
    val iOS_home_icons: String,
    val CERT_ENABLED: String = "N",
    val print_screen_enable: String = "N",
    val CERT_FORCE: String = "N",
    val APP_THEME: String = "default",
    val OCR_REMAKE_ENABLED: String = "N",
    val FACE_FORCE: String = "N",
    val FIND_PSW_ENABLED: String = "N",
    val ALERT_MSG: String = "N",

    val MAX_PIC_COMPRESS_SIZE: String,
    val HIDE_NAVBAR: String,
    val UPDATE_ORG_ENABLED: String,
    val OCR_REMAKE_DETAIL: String,
    val LOGIN_ALERT_URL: String
)
