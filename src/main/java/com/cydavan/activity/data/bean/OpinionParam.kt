/*
 * Carries feedback text together with an email that may be null.
 */
package com.cydavan.activity.data.bean

class OpinionParam(
    val opinionContent: String,
    val email: String?
)
