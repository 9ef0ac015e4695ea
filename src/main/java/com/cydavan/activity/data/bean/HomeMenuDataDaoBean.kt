package com.cydavan.activity.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 头部tab实体类.
 */
class HomeMenuDataDaoBean(
        var appId: String = "",
        @SerializedName("appName")
        var appName: String?,
        @SerializedName("appSecretId")
        var appSecretId: String?,
        @SerializedName("appBaseUrl")
        var appBaseUrl: String?,
        @SerializedName("appIcon")
        var appIcon: String?,
        @SerializedName("idx")
        var idx: Int,
        @SerializedName("appReqUrl")
        var appReqUrl: String?,
        //  活动开展数量
        @SerializedName("activityNum")
        var activityNum: Int = 0,
        @SerializedName("isSelected")
        var isSelected: Boolean = false,
        @SerializedName("titleStyle")
        var titleStyle: String? = null
)
