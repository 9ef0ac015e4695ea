/*
 * Generic wrapper that pairs optional typed data with a code, a message and a success flag that
 * defaults to true.
 */
package com.cydavan.activity.data.bean

data class BaseBean<out T> (
    val code: String?,
    val data: T?,
    val msg: String?,
    val success: Boolean = true
)
