/*
 * Computes an MD5 hash of the app's own installed package and compares it with an expected hex
 * string, and checks whether a given activity class is at the top of the foreground task.
 * isActivityOnTop passes the activity's runtime class name to isTopActivity, which asks
 * ActivityManager for the most recent running task.
 */
package com.cydavan.activity.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.cydavan.common.utils.LogUtils3
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppUtils {
    /**
     * 验证apk包
     *
     * @param context
     * @param orginalMD5
     * @return md5与orginalMD5不一致时返回true
     */
    fun verifyApkMd5(
        context: Context,
        orginalMD5: String
    ): Boolean {
        //1.安装包md5
        val newPackagePath = context.packageCodePath
        try {
            // The package file is streamed through the digest in 1024-byte chunks, so the whole
            // APK is never held in memory at once.
            val md = MessageDigest.getInstance("MD5") //获取摘要算法
            val buf = ByteArray(1024)
            val `is` = FileInputStream(File(newPackagePath))
            var len: Int
            while (`is`.read(buf).also { len = it } != -1) {
                md.update(buf, 0, len)
            }
            // Signum 1 makes the digest a positive number, and toString(16) gives lowercase hex
            // with leading zeros dropped, so orginalMD5 must use that same form to match.
            val newMd5 = BigInteger(1, md.digest()).toString(16)
            `is`.close()
            LogUtils3.logInfo("验证md5:$newMd5")
            // The result is inverted: true means the hash differs from orginalMD5.
            return newMd5 != orginalMD5
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A missing algorithm, a missing file or a read error all end here and report false, the
        // same answer as a matching hash.
        return false
    }
    /**
     * activity是否在顶部
     *
     * @param activity
     * @return
     */
    fun isActivityOnTop(activity: Activity): Boolean {
        // javaClass.name is the fully qualified class name, the same form that
        // ComponentName.className holds.
        val className = activity.javaClass.name
        return isTopActivity(activity, className)
    }

    /**
     * 判断指定Activity是否显示在界面顶部
     */
    @SuppressLint("ServiceCast")
    fun isTopActivity(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }
        val am = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only one task is requested, the most recent; from API 21 this deprecated call is limited
        // to the caller's own tasks.
        val taskList = am.getRunningTasks(1)
        if (taskList != null && taskList.size > 0) {
            val cpnName = taskList[0].topActivity
            if (cpnName != null) {
                return className == cpnName.className
            }
        }
        // An empty task list or a task with no top activity also counts as not on top.
        return false
    }
}
