/*
 * Pairs a user id with a face string in an immutable data class.
 */
package com.cydavan.activity.data.bean

data class FaceParam(
    val userId:String,
    val bioAssayFace:String,
)
