package com.cydavan.activity.data.bean

/**
 *   comment :提示信息实体类
 */
class QrCodeTipMsgBean(
    val tipMsg: String? ,
    val fontSize: Float,
    val color: String,
    val coordinate: String
)
