package com.cydavan.activity.data.bean

/**
 * @Description: 电话回调
 */
class SoftPhoneBean(
    val phoneNo: String,  //客户电话号码
    val userData: String  //软号机业务数据
)
