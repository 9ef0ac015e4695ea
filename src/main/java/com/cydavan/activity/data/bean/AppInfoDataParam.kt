/*
 * Wraps an app-info list with user, location and app-count fields; any that are omitted are read
 * through SpHelper on each construction, falling back to empty strings or zero.
 */
package com.cydavan.activity.data.bean

import com.cydavan.common.utils.SpHelper

class AppInfoDataParam(

    var appInfoList: List<AppInfoDataDaoBean>?,

    var address: String = SpHelper.getString("home_address", ""),

    var city: String = SpHelper.getString("city",""),

    var latitude: String = SpHelper.getString("home_latitude",""),

    var longitude: String = SpHelper.getString("home_longitude",""),

    var userId: String = SpHelper.getString("userId", ""),
    var appCount: Int = SpHelper.getInt("key_app_count", 0),
)
