/*
 * Mutable data class carrying a single userId, compared by value.
 */
package com.cydavan.activity.data.bean

data class SendSmsParam(
    var userId:String
)
