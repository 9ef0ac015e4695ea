/*
 * Uploads log files as an event report from a foreground IntentService. onCreate promotes the
 * service with a minimal notification. Each handled intent runs sendExceptionLogs, which scans
 * filesDir/DMOP/log and puts the first eligible file into one JSON map, together with user, device
 * and OS details. It then posts that map through ApiService.sendEventLog. Later eligible files are
 * held in pending; on reply code "200" every entry not in pending is deleted, so the held files go
 * out one per later run.
 */
package com.cydavan.activity.listener

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.cydavan.activity.ApiService
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.utils.OSUtils
import com.cydavan.activity.utils.RxLifecycleHelper
import com.cydavan.activity.utils.subscribeNet
import com.cydavan.common.utils.DeviceUtils
import com.cydavan.common.utils.LogUtils2
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper

import com.google.gson.GsonBuilder

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.okhttp.OKHttpPost
import net.garrilor.kt.utils.ApiDataKit
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException

class LogService : IntentService("LogService") {

    private var channelId: String? = "CHANNEL_ID"
    private var channelName: String = "CHANNEL_ID"

    /**
     * On Android O and later the notification needs a channel, so "my_channel_01" is created
     * first. Older versions use the channel-less builder. startForeground uses notification id 1.
     */
    private fun showForegroundNotification() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "my_channel_01",
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
            notificationBuilder = NotificationCompat.Builder(this, "my_channel_01")
        } else {
            notificationBuilder = NotificationCompat.Builder(this)
        }

        val notification = notificationBuilder.build()
        startForeground(1, notification)
    }

    /**
     * Children are deleted before their directory, because File.delete does not remove a directory
     * that still has entries.
     */
    private fun deleteRecursively(bookOrFolder: File) {
        if (bookOrFolder.isDirectory) {
            for (child in bookOrFolder.listFiles()) {
                deleteRecursively(child)
            }
            bookOrFolder.delete()
        } else {
            if (bookOrFolder.exists()) bookOrFolder.delete()
        }
    }

    /**
     * The service goes to the foreground at creation, before any intent is handled.
     */
    override fun onCreate() {
        super.onCreate()
        showForegroundNotification()
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    /**
     * IntentService queues intents and handles them one at a time on a worker thread, so each
     * intent makes one upload attempt.
     */
    override fun onHandleIntent(intent: Intent?) {
        sendExceptionLogs()
    }

    private fun sendExceptionLogs() {
        val path = (MtsApplication.appContext
            .filesDir.toString() + File.separator + "DMOP" + File.separator + "log")
        val file = File(path)
        // A missing or empty folder only prints a message, and nothing is sent.
        if (file.exists() && file.listFiles().size > 0) {
            try {
                println("---path---$file")
                println("--path.listFiles.size---" + file.listFiles().size)
                val jsonObject = HashMap<String, Any>()
                val pending = ArrayList<File>()
                for (listFile in file.listFiles()) {
                    LogUtils2.debug("sendException:", "--" + listFile.length())
                    // The limit is 1,048,576 bytes. A skipped file is not added to pending, so a
                    // later "200" reply deletes it without sending it.
                    if (listFile.length() > 1 * 1024 * 1024) {
                        continue  // 文件大于 1M ，不处理
                    }
                    val fileName = listFile.name
                    // ignore log
                    if(fileName != LogUtils2.INFO_LOG_FILE_NAME &&
                        fileName != LogUtils2.WARN_LOG_FILE_NAME &&
                        fileName != LogUtils2.ERROR_LOG_FILE_NAME
                    ) {
                        // Only one file is packed per run; any further eligible file waits in
                        // pending.
                        if (jsonObject.isNotEmpty()) {
                            pending.add(listFile)
                            continue
                        }

                        // The name needs at least one underscore, because the part after the first
                        // one becomes eventDate: "a_b_c.log" gives "b".
                        val split = fileName.split("_")
                        println("----split----$split")

                        // The buffer is sized by available() and filled by a single read, then
                        // decoded as UTF-8 into eventLogContent.
                        val inStream = FileInputStream(listFile)
                        val length = inStream.available() // 获取文件大小
                        val buffer = ByteArray(length)
                        inStream.read(buffer)
                        inStream.close()
                        val stackInfo = String(buffer, Charsets.UTF_8)

                        val suffix = fileName.substring(fileName.lastIndexOf(".") + 1)

                        println("----stackInfo----$stackInfo")
                        println("----suffix----$suffix")
                        // 添加基本信息
                        // 添加系统版本
                        val userId = SpHelper.getString("userId", "")
                        val bankNo = SpHelper.getString("bankNo", "")
                        val instNo = SpHelper.getString("instNo", "")
                        // The default value has a leading space, as in " Android 13". On HarmonyOS
                        // it becomes the ROM type and platform version.
                        var osVersion = " Android ${Build.VERSION.RELEASE}"
                        if (OSUtils.isHarmonyOs()) {
                            osVersion = "${OSUtils.getRomType()} ${OSUtils.getPlatformVersion()}"
                        }
                        jsonObject["userId"] = userId
                        jsonObject["bankNo"] = bankNo
                        jsonObject["instNo"] = instNo
                        jsonObject["eventType"] = "S"
                        jsonObject["eventDate"] = split[1] // 获取文件名的时间
                        jsonObject["eventLogContent"] = stackInfo // 文件内容
                        // The key osVersion carries the phone model, while the OS string is stored
                        // under deviceVersion.
                        jsonObject["osVersion"] = OKHttpPost.getPhoneModel()
                        jsonObject["appVersion"] = "1.0.50"
                        jsonObject["deviceId"] = DeviceUtils.getDeviceId(this)
                        jsonObject["deviceVersion"] = osVersion // 操作系统
                    }
                }

                val builder = GsonBuilder()
                val gson = builder.disableHtmlEscaping().create()
                // If every file was skipped, the map is empty and "{}" is still posted.
                val jsonString = gson.toJson(jsonObject)

                NetLog.i("---hh---${jsonString}")
                // The request body is built from ApiDataKit.postData's result, not from the raw
                // JSON string.
                val momJson = ApiDataKit.postData(jsonString)
                val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    momJson
                );
                val requestApi =  HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA).sendEventLog(body)
                    .compose(RxLifecycleHelper.lifecycleTransformer())
                requestApi.subscribeNet(MtsApplication.appContext) {
                    onSubscribe {

                    }

                    onNext {
                        try {
                            val code = it.code
                            // The code is compared as a string. On "200" the deletion below also
                            // removes the INFO, WARN and ERROR log files and any oversized files,
                            // since none of them are in pending.
                            if (code == "200") {
                                NetLog.d("日志 请求接口成功" + it.msg)
                                // Files are deleted only on code "200", except eligible files not yet
                                // sent. Other codes, auth errors and network errors leave the files for the next run.
                                if (pending.isEmpty()) deleteRecursively(file)
                                else file.listFiles().filter { it !in pending }.forEach { deleteRecursively(it) }
                            } else if (code == "401") {
                                //token失效
                                NetLog.d("请求接口失败" + it.msg)
                            } else {
                                // Any code other than "200" only logs the message and leaves every
                                // file in place.
                                NetLog.d("请求接口失败" + it.msg)
                            }
                        } catch (e: Exception) {
                            // A failure while handling the reply is logged and not rethrown, so no
                            // files are deleted.
                            LogUtils3.logError("解析异常$e")
                        }
                    }

                    // Auth and network errors only log, and the files stay for the next intent.
                    onAuthError {
                        NetLog.d("token失效")
                    }

                    onError {
                        NetLog.d(" " + it.message)
                    }

                    onComplete {
                        NetLog.d("完成...")
                    }
                }


            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                // An IOException while reading a file happens before the request, so nothing is
                // posted on that run.
                e.printStackTrace()
            }
        } else {
            println("---当前没有内容--")
        }
    }
}
