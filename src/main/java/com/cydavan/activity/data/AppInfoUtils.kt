/*
 * Keeps per-app usage statistics: a global open counter in SharedPreferences and one Room row per
 * appId holding share count, start count, visit durations and visited URLs. Each record method
 * reads the row by appId, changes it in memory and writes it back with updateAll, or inserts a new
 * row seeded for that one event when none exists. lastTime is stored only when the row is first
 * inserted; later records leave it unchanged. clearAppInfo resets both stores together.
 */
package com.cydavan.activity.data

import com.cydavan.activity.data.bean.AppInfoDataDaoBean
import com.cydavan.activity.data.room.AppInfoRoomDatabase
import com.cydavan.common.utils.SpHelper

object AppInfoUtils {


    // App 计数加一
    fun increaseAppCount() {
        // Reads the stored value, or 0 if absent, and writes it back plus one: the first call ever
        // stores 1, the next stores 2.
        SpHelper.putInt2("key_app_count", SpHelper.getInt("key_app_count", 0) + 1)
    }

    /**
     * 记录分享
     * @param appId 应用ID
     * @param lastTime 最后时间
     */
    fun recordShare(appId: String, lastTime: String?) {
        // Runs the Room query on the calling thread.
        val appInfo = AppInfoRoomDatabase.getInstance().appInfoDao().findByKey(appId)
        // When a row exists, only shareCount changes. Its other counters and its lastTime are
        // kept.
        appInfo?.let {
            it.shareCount = it.shareCount + 1
            AppInfoRoomDatabase.getInstance().appInfoDao().updateAll(it)
        } ?: AppInfoRoomDatabase.getInstance().appInfoDao().insert(
                AppInfoDataDaoBean(
                        appId,
                        1,
                        0,
                        null,
                        null,
                        lastTime
                )
        )
    }

    /**
     * 记录使用次数（次数+1）
     * @param appId 应用ID
     * @param lastTime 最后时间
     */
    fun recordStart(appId: String, lastTime: String?) {
        val appInfo = AppInfoRoomDatabase.getInstance().appInfoDao().findByKey(appId)
        appInfo?.let {
            it.startCount = it.startCount + 1
            AppInfoRoomDatabase.getInstance().appInfoDao().updateAll(it)
        } ?: AppInfoRoomDatabase.getInstance().appInfoDao().insert(
                AppInfoDataDaoBean(
                        appId,
                        0,
                        1,
                        null,
                        null,
                        lastTime
                )
        )
    }


    /**
     * 记录使用时长
     * @param appId 应用ID
     * @param lastTime 最后时间
     * @param start 开始时间
     * @param end 结束时间
     */
    fun recordUseDuration(appId: String, lastTime: String?, start: Long, end: Long) {
        val appInfo = AppInfoRoomDatabase.getInstance().appInfoDao().findByKey(appId)
        appInfo?.let {
            // If appUseDuration is null, no entry is added, but the row is still written back. The
            // entry is built with end first, then start.
            it.appUseDuration?.add(AppInfoDataDaoBean.InnerDurationData(end, start))
            AppInfoRoomDatabase.getInstance().appInfoDao().updateAll(it)
        } ?: let {
            val durations = arrayListOf<AppInfoDataDaoBean.InnerDurationData>()
            durations.add(AppInfoDataDaoBean.InnerDurationData(end, start))
            AppInfoRoomDatabase.getInstance().appInfoDao().insert(
                    AppInfoDataDaoBean(
                            appId,
                            0,
                            0,
                            null,
                            durations,
                            lastTime
                    )
            )
        }
    }

    /**
     * 记录进入的页面的链接的地址
     * @param appId 应用ID
     * @param lastTime 最后时间
     * @param url 页面链接
     */
    fun recordUrlVisit(appId: String, lastTime: String?, url: String) {
        val appInfo = AppInfoRoomDatabase.getInstance().appInfoDao().findByKey(appId)
        appInfo?.let {
            // Despite its name, newUrl becomes true when the URL is already in the list. For
            // example, visiting "/a" twice leaves one entry with count 2.
            var newUrl = false
            it.appUrls?.let { it ->
                for (i in it) {
                    if (url == i.url) {
                        i.count = i.count + 1L
                        newUrl = true
                        break
                    }
                }
                // A URL not seen before is appended with a count of 1. If appUrls is null, nothing
                // is recorded, but the row is still updated.
                if (!newUrl) it.add(AppInfoDataDaoBean.InnerUrlData("$url", 1L))
            }
            AppInfoRoomDatabase.getInstance().appInfoDao().updateAll(it)
        } ?: let {
            val urls = arrayListOf<AppInfoDataDaoBean.InnerUrlData>()
            urls.add(AppInfoDataDaoBean.InnerUrlData("$url", 1L))
            AppInfoRoomDatabase.getInstance().appInfoDao().insert(
                    AppInfoDataDaoBean(
                            appId,
                            0,
                            0,
                            urls,
                            null,
                            lastTime
                    )
            )
        }
    }

    /**
     * Clears both the SharedPreferences counter and every Room row, so the two stay consistent
     * after a reset.
     */
    fun clearAppInfo() {
        SpHelper.putInt2("key_app_count", 0)
        AppInfoRoomDatabase.getInstance().appInfoDao().deleteAll()
    }

    fun getAllAppInfo(): List<AppInfoDataDaoBean> {
        return AppInfoRoomDatabase.getInstance().appInfoDao().getAll()
    }


}
