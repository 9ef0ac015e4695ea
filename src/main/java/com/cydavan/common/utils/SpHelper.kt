/*
 * Keeps one private SharedPreferences file for app flags and strings, with typed getters, put
 * methods and named shortcuts for the shown and privacy flags; init must run first, since the
 * accessors fail while the prefs field is still null.
 */
package com.cydavan.common.utils

import android.content.Context
import android.content.SharedPreferences

object SpHelper {

    private var prefs: SharedPreferences? = null

    fun init(ctx: Context) {
        // Later calls keep the first instance, so init can run repeatedly.
        if (prefs != null) return
        prefs = ctx.getSharedPreferences("sp_FunSugarProject", Context.MODE_PRIVATE)
    }

    private fun checkInit() {
        if (null == prefs) throw InstantiationException("not init SharedPreferences ")
    }

    fun isShown(): Boolean = getBoolean("isshow")

    fun setShown(value: Boolean) {
        putBoolean2("isshow", value)
    }

    fun getReadPrivacy(): Boolean = getBoolean("read_privacy")

    fun setReadPrivacy(value: Boolean) {
        putBoolean2("read_privacy", value)
    }

    fun getHomeAddress(): String = getString("home_address")

    fun getUserNo(): String = getString("userNo")

    /**
     * 设置字符串参数
     */
    fun putString2(key: String, value: String) {
        checkInit()
        // apply queues the disk write asynchronously, so the new value is readable in memory at
        // once.
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * 设置整型参数
     */
    fun putInt2(key: String, value: Int) {
        checkInit()
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    /**
     * 设置boolean参数
     */
    fun putBoolean2(key: String, value: Boolean) {
        checkInit()
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * 获取整型参数
     */
    fun getInt(key: String, value: Int): Int {
        checkInit()
        return prefs?.getInt(key, value) ?: 0
    }

    /**
     * 获取boolean参数
     */
    fun getBoolean(key: String, value: Boolean = false): Boolean {
        // Unlike the other accessors this skips checkInit, so before init it fails with a
        // NullPointerException rather than InstantiationException.
        return prefs!!.getBoolean(key, value)
    }

    /**
     * 获取字符串参数
     */
    fun getString(key: String, defaultValue: String = ""): String {
        checkInit()
        return prefs!!.getString(key, defaultValue).toString()
    }

}
