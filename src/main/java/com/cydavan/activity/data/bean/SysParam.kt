package com.cydavan.activity.data.bean

/**
 * @Description: 获取配置参数
 */
class SysParam(
    var app_main_grey_flag: String, // 是否开启时间设置
    var app_main_grey_date: String // 开启日期
)
