package com.cydavan.activity.data.bean

import java.util.ArrayList

/**
 * isChecked defaults to false and, as a constructor property, counts in equals and hashCode;
 * backgroundUrl, coordinate, codeSize and tipMsgs may be null.
 */
data class QrCodeListBean(
    // 码ID,系统自动生成
    var codeId: String,
    // 码URL
    var codeUrl: String,
    // 码名称
    var codeName: String,
    // 产品标识
    var instNo: String,
    // 银行卡标识
    var bankNo: String,
    // 卡图标
    var codeIcon: String,
    // 码状态
    var codeStatus: String,
    // 是否加密
    var encFlag: String,
    // 参数秘钥
    var paramKeyList: String,
    // 码背景信息
    var backgroundUrl: String?,
    // 坐标信息
    var coordinate: String?,
    // 原始码大小
    var codeSize: String?,
    // 生效日期标识
    var vDateFlag: String,
    // 二维码有效时长
    var vDateValue: Long,
    // 二维码生效起始时间
    var vDateStart: Long,
    // 码随机数
    var qrCodeSalt: String,
    // 码描述
    var codeDesc: String,
    //提示消息
    var tipMsgs: ArrayList<QrCodeTipMsgBean>?,

    var isChecked: Boolean = false
)
