/*
 * Groups a user id, order number and SMS code into one mutable data class.
 */
package com.cydavan.activity.data.bean

data class CheckSmsParam(
    var userId: String,
    var orderNo: String,
    var smsCode: String
)
