package com.cydavan.activity.data.bean

/**
 * One chunk of a chunked upload, matched to its file by identifier.
 */
data class UploadFileParam(
    var file: MutableList<Byte>, // 大文件文件流
    var identifier: String, // 文件的唯一标志
    var chunkNumber: Number, // 当前第几个块
    var totalChunks: Number, // 文件总的块数
    var chunkSize: Number, // 每一块的大小
    var currentChunkSize: Number, // 当前块的大小
    var totalSize: Number,
    var fileName: String // 文件名
)
