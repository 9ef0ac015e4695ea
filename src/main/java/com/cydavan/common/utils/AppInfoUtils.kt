/*
 * Reads the app's own package record and a few build constants into one JSON object; org.json's
 * put drops the versionName key when the package has no version name.
 */
package com.cydavan.common.utils

import android.content.Context
import android.os.Build
import org.json.JSONObject

/** Describes the installed app and the device, for the log headers. */
object AppInfoUtils {
    fun getAppInfo(context: Context): JSONObject {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return JSONObject()
            .put("packageName", context.packageName)
            .put("versionName", info.versionName)
            .put("versionCode", info.longVersionCode)
            .put("model", Build.MODEL)
            .put("sdk", Build.VERSION.SDK_INT)
    }
}
