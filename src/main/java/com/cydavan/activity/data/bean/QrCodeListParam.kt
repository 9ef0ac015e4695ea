package com.cydavan.activity.data.bean

/**
 * Requires userId, codeId and codeUrl; longitude and latitude default to empty strings.
 */
data class QrCodeListParam(
    var userId: String,//	用户标识	是
    var codeId: String,// 码ID,系统自动生成	是
    var codeUrl: String,// 码URL	是
    var longitude: String = "",//	用户当前的经度	否
    var latitude: String = ""//	用户当前的纬度	否
)
