package com.cydavan.activity.data.bean

/**
 * Only userId must be given; longitude and latitude default to empty strings.
 */
data class QrCodeList(
    var userId: String,//	用户标识	是
    var longitude: String = "",//	用户当前的经度	否
    var latitude: String = ""//	用户当前的纬度	否

)
