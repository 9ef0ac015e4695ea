/*
 * Pairs a face string with its file name in an immutable data class.
 */
package com.cydavan.activity.data.bean

data class FaceDetectionParam(
    val bioAssayFace:String,
    val bioAssayFaceFileName:String,
)
