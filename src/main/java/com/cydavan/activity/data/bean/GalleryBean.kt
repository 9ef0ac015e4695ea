package com.cydavan.activity.data.bean

/**
 * 图片列表数据
 */
data class GalleryBean(var fileName: String, var isAddBtn: Boolean = false, var isChecked: Boolean = false)
