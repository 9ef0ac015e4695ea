package com.cydavan.common.photo

/**
 * 图库照片的数据结构
 */
data class GalleryBean(
    val fileName: String,
    val isAddBtn: Boolean = false,
    var isChecked: Boolean = false
)
