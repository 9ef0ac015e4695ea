/*
 * Holds the fields of an update check, and every property has a default, so an instance can be
 * built with no arguments.
 */
package com.cydavan.activity.data.bean

class CheckUpdateBean(
    var latestFlag: Boolean = true,
    var forceFlag: Boolean = false,
    var versionSerial: String = "",
    var updateContent: String = "",
    var appUrl: String = "",
    var md5: String = ""
)
