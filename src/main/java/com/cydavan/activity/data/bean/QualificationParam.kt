/*
 * Mutable data class keyed by userId; bankNo may be omitted and then defaults to an empty string.
 */
package com.cydavan.activity.data.bean

data class QualificationParam(
    var userId: String,
    var bankNo: String = ""
)
