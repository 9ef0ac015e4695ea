package com.cydavan.activity.data.bean

/**
 * As a data class, equality and copy cover all six fields.
 */
data class NotifyFileParam(
    var bankNo: String,  //机构号
    var activeNo: String,//通知编号
    var status: String,  //类型  0:单个  1：文件
    var imageId: String, //图片名称 状态为0时有效
    var nasImageUrl: String, //Nas图片下载路径  状态为0时有效
    var localImageUrl: String //本地图片存储路径  状态为0时有效
)
