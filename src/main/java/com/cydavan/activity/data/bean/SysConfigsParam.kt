package com.cydavan.activity.data.bean

/**
 * @Description: 获取配置参数
 */
class SysConfigsParam(
    var configKeys: Array<String> = arrayOf("app_main_grey_flag", "app_main_grey_date") //key数组
)
