/*
 * Holds an app's identifiers, URLs, service type and state, and timestamps as mutable strings;
 * each one must be passed at construction.
 */
package com.cydavan.activity.data.bean

class AppInfoBean(

    var appId: String,

    var appSecretId: String,

    var appName: String,

    var appBaseUrl: String,

    var appReqUrl: String,

    var appDesc: String,

    var appServiceType: String,

    var appServiceState: String,

    var createTime: String,

    var updateTime: String


)
