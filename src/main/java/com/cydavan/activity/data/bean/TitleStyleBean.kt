package com.cydavan.activity.data.bean

/**
 * @Description: 标题样式
 */
class TitleStyleBean(
    var navBackgroundColor: String?, //头部颜色
    var backBtnVisible: String?,     //是否显示返回
    var navTitleStyle: String?       //标题样式
)
