/*
 * Key/value string pair tagged with an appId that defaults to empty.
 */
package com.cydavan.activity.data.bean

import com.google.gson.annotations.SerializedName

data class AppletsDataDaoBean(
    var appId: String = "",
    @SerializedName("key")
    var key: String,
    @SerializedName("value")
    var value: String
)
