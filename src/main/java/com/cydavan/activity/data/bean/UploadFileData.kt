package com.cydavan.activity.data.bean

/**
 * 文件上传响应
 */
class UploadFileData(
    var id: String, //文件id
    var path: String, //文件路径
    var url: String  //文件地址
)
