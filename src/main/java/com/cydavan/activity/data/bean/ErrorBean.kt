/*
 * Keeps a message and a documentation URL as immutable properties of a plain class.
 */
package com.cydavan.activity.data.bean

class ErrorBean(
    val message: String,
    val documentation_url: String
)
