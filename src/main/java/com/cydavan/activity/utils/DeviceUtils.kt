/*
 * Checks device traits without throwing. It tests the OS brand through reflection, and it checks
 * for root by looking for a su binary at two fixed paths.
 */
package com.cydavan.activity.utils

import android.annotation.SuppressLint
import java.io.File

@SuppressLint("PrivateApi")
object DeviceUtils {

    fun isHarmonyOs(): Boolean {
        return try {
            // If the class can't be loaded or the method can't be invoked, the catch returns
            // false.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand")
                .invoke(buildExClass)
            "harmony".equals(osBrand.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 是否Root
     */
    fun isRooted(): Boolean {
        return try {
            val p1 = "/system/bin/su"
            val p2 = "/system/xbin/su"
            File(p1).exists() || File(p2).exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
