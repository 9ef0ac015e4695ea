/*
 * Prepares the app's stored state for a test. reset empties the preferences, the Room databases,
 * the app lists, the badge flags and the keep-alive. login resets, logs in through the app's API
 * against the backend server, and writes the keys the login screen would write; agreed then marks
 * the privacy policy read and grants the permissions. newUser and addTask build on login to give a
 * test a fresh account with its own tasks.
 */
package com.cydavan.host

import android.Manifest
import android.content.SharedPreferences
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.api.impl.LoginApiImpl
import com.cydavan.activity.api.impl.RegisterClient
import com.cydavan.activity.api.impl.TaskApiImpl
import com.cydavan.activity.api.impl.TaskRemoteImpl
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.AppInfoUtils
import com.cydavan.activity.data.bean.GetTaskListDataParam
import com.cydavan.activity.data.bean.AddTaskParam
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.data.bean.RegisterParam
import com.cydavan.activity.data.room.MenuRoomDatabase
import com.cydavan.activity.data.room.MtsRoomDatabase
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.common.utils.SpHelper
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import kotlin.random.Random

/**
 * What a returning user has on the device: the login screen's keys after a login against the
 * backend stand-in, the privacy policy agreed, and the permissions the home page and the login ask for granted.
 * SpHelper's preferences, the Room stores, the badge keys of the bus, the applets' host slots and the
 * keep-alive a login through the app starts outlive a test, so each starts them empty.
 */
object Session {
    fun login(phone: String = "13800138000", password: String = "abc123456") {
        reset()
        // Blocks on the login call. The reply's data and configs must be present, or the test ends
        // with a NullPointerException.
        val bean = LoginApiImpl().login(LoginParam(phone, password)).blockingFirst().data!!
        SpHelper.putString2("user_token", bean.token)
        SpHelper.putString2("token_salt", bean.tokenSalt)
        SpHelper.putString2("ticket", bean.ticket)
        SpHelper.putString2("loginInfo", Gson().toJson(bean.user))
        SpHelper.putString2("login_phone_number", phone)
        SpHelper.putString2("psw_login", password)
        // userId holds the phone number, not an id from the reply.
        SpHelper.putString2("userId", phone)
        SpHelper.putString2("configs_watermark", bean.configs!!.watermark_cotent)
        SpHelper.putString2("configs_home_icons", bean.configs!!.Android_home_icons)
        // The config flags arrive as text, and only Y counts as true.
        SpHelper.putBoolean2("configs_cert_enabled", "Y" == bean.configs!!.CERT_ENABLED)
        SpHelper.putBoolean2("UPDATE_ORG_ENABLED", "Y" == bean.configs!!.UPDATE_ORG_ENABLED)
        SpHelper.putBoolean2("CONFIGS_CERT_Flag", true)
        agreed()
    }

    /** A user of its own (registered, logged in) with these tasks of today: (name, state). */
    fun newUser(vararg tasks: Pair<String, String>): String {
        // 136 plus eight random digits gives an 11-digit phone number, such as 13612345678, that
        // another test is unlikely to have registered.
        val phone = "136" + Random.nextInt(10_000_000, 99_999_999)
        RegisterClient().register(RegisterParam(phone, "pass1234")).blockingFirst()
        login(phone, "pass1234")
        tasks.forEach { addTask(phone, it.first, LocalDate.now(), it.second) }
        return phone
    }

    fun addTask(phone: String, name: String, date: LocalDate, state: String = "0") {
        TaskApiImpl().addTask(AddTaskParam(phone, name, "13700001234", "上门拜访", date.toString(), "地址", "")).blockingFirst()
        // New tasks start in state 0. Any other state is set afterwards: the day's list is
        // fetched, the first task with this name is taken and updated, so with two same-named
        // tasks on one day only the first changes.
        if (state != "0") {
            val task = TaskRemoteImpl().fetchTaskList(GetTaskListDataParam(phone, date.toString()))
                .blockingFirst().data!!.first { it.custName == name }
            task.taskState = state
            TaskRemoteImpl().updateTaskItem(task).blockingFirst()
        }
    }

    fun agreed() {
        SpHelper.setReadPrivacy(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE)
    }

    fun reset() {
        (SpHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(SpHelper) as SharedPreferences)
            .edit().clear().commit()
        MenuRoomDatabase.getInstance().clearAllTables()
        MtsRoomDatabase.getInstance().clearAllTables()
        AppInfoUtils.clearAppInfo()
        Constant.appList.clear()
        // The message and notice badge flags are set to false rather than removed, so their
        // observers see them off.
        for (key in listOf("message", "notice")) LiveDataBus.getInstance().getLiveDataOfType(key, Boolean::class.java).value = false
        MtsApplication.appContext.stopKeepAlive()
    }
}
