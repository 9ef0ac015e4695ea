/*
 * Wraps a single identifier string in a mutable data class.
 */
package com.cydavan.activity.data.bean

data class CheckFileParam(
    var identifier: String
)
