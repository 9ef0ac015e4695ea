package com.cydavan.activity.data.bean

/**
 * # ================================================================
 * # = 通知与消息标志数据模型
 * # ================================================================
 */
class KeepAliveData(val noticeFlag: Boolean = false, val msgFlag: Boolean = false)
