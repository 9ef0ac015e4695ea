/*
 * Bundles a user id, order number, new password and its confirmation as mutable data-class
 * properties.
 */
package com.cydavan.activity.data.bean

data class ForgetPswParam(
    var userId: String,
    var orderNo: String,
    var newPassword: String,
    var confirmPassword: String
)
