/*
 * Password change request tied to an order number; all four strings are required.
 */
package com.cydavan.activity.data.bean

data class ChangePswParam(
    val orderNo: String,
    val oldPassword: String,
    val newPassword: String,
    val confirmPassword: String
)
