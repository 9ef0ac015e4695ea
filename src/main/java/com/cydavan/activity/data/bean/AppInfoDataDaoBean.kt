/*
 * Records per-app share and start counters with optional lists of URL counts and start/end time
 * pairs; every field has a default, but both lists start null until assigned.
 */
package com.cydavan.activity.data.bean

data class AppInfoDataDaoBean(

    var appId: String = "",
    var shareCount: Int = 0,
    var startCount: Int = 0,
    var appUrls: MutableList<InnerUrlData>? = null,
    var appUseDuration: MutableList<InnerDurationData>? = null,
    var appName: String? = ""


) {

    /**
     * 统计流量，包括才包name和实时流量(单位byte)
     */
    data class InnerUrlData(
        var url: String = "",
        var count: Long = 0

    )

    /**
     * app开启时间，app关闭时间(毫秒)
     */
    data class InnerDurationData(
        var start: Long = 0,
        var end: Long = 0
    )

}
