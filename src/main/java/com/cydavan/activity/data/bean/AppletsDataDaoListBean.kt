/*
 * An immutable key and value string pair, with no defaults.
 */
package com.cydavan.activity.data.bean

data class AppletsDataDaoListBean(
    val key: String,
    val value: String
)
