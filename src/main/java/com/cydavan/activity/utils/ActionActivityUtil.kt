/*
 * Starts the app's helper screens for a result, clears login state, builds login parameters and
 * uploads one local log file per call. Each launcher puts extras on an Intent and starts it with
 * its own request code from Constant, so the calling Activity's onActivityResult can tell the
 * results apart. Several launchers start only inside a PermissionHelper callback. The logout
 * variants each post true on the "logout" LiveData channel and blank stored keys, but differ in
 * which keys they clear and in what they do next. The log upload reads filesDir/DMOP/log, sends
 * one file's content, and deletes files only when the server answers "200".
 */
package com.cydavan.activity.utils

import android.app.Activity
import android.content.Intent
import android.os.Build

import com.cydavan.activity.ApiService
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.data.bean.LoginParam
import com.cydavan.activity.funcation.view.act.FingerprintLoginActivity
import com.cydavan.activity.funcation.view.act.GestureCheckingActivity
import com.cydavan.activity.funcation.view.act.LoginActivity
import com.cydavan.activity.funcation.view.applets.Applets1Activity
import com.cydavan.activity.funcation.view.applets.Applets2Activity
import com.cydavan.activity.funcation.view.applets.Applets3Activity
import com.cydavan.activity.funcation.view.applets.Applets4Activity
import com.cydavan.activity.funcation.view.applets.Applets5Activity
import com.cydavan.activity.ocr.LivenessActivity
import com.cydavan.activity.ocr.PreviewAttackActivity
import com.cydavan.activity.utils.recording.MapSelectActivity
import com.cydavan.activity.utils.recording.SoundRecoderActivity
import com.cydavan.activity.utils.video.MediaRecordActivity
import com.cydavan.common.utils.DeviceUtils
import com.cydavan.common.utils.LogUtils2
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.google.gson.GsonBuilder
import com.intsig.sdk.vpumorecardpicprekv.utils.ICCardUtil
import com.telvolin.sign.copy.KeyBoardActivity
import com.telvolin.sign.copy.MyGridPaintActivity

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

/**
 * Holds no fields; every method works only through its arguments, shared preferences and app-wide
 * singletons.
 */
object ActionActivityUtil {

    /**
     * 启动录音界面（申请录音权限后启动）
     * @param context 上下文
     * @param maxTime 最大录制时长
     */
    fun startSoundRecord(context: Activity, maxTime: Int) {
        // The Intent is built before the permission request and launched from the callback, whose
        // three arguments are ignored; whether the callback runs on denial is up to
        // PermissionHelper.
        val intent = Intent(context, SoundRecoderActivity::class.java)
        intent.putExtra("maxTime", maxTime)
        PermissionHelper.requestRecordPermission(context) { _, _, _ ->
            context.startActivityForResult(intent, Constant.RECORD_RESULT_CODE)
        }
    }

    /**
     * 启动音/视频录制界面（申请录音权限后启动）
     * @param context 上下文
     * @param maxTime 最大录制时长
     */
    fun startMediaRecord(
        context: Activity,
        maxTime: Int,
        bankNo: String,
        activeNo: String,
        activeName: String,
        activeNotifyUrl: String
    ) {
        // Carries the same extras as startMediaRecordAgain; only the request code differs
        // (VIDEO_RESULT_CODE here), which is how the caller tells the two results apart.
        val intent = Intent(context, MediaRecordActivity::class.java)
        intent.putExtra("maxTime", maxTime)
        intent.putExtra("bankNo", bankNo)
        intent.putExtra("activeNo", activeNo)
        intent.putExtra("activeName", activeName)
        intent.putExtra("activeNotifyUrl", activeNotifyUrl)
        PermissionHelper.requestRecordPermission(context) { _, _, _ ->
            context.startActivityForResult(intent, Constant.VIDEO_RESULT_CODE)
        }
    }

    /**
     * 启动音/视频录制界面（申请录音权限后启动）
     * @param context 上下文
     * @param maxTime 最大录制时长
     */
    fun startMediaRecordAgain(
        context: Activity,
        maxTime: Int,
        bankNo: String,
        activeNo: String,
        activeName: String,
        activeNotifyUrl: String
    ) {
        // Same as startMediaRecord except for the VIDEO_UPLOAD_RESULT_CODE request code.
        val intent = Intent(context, MediaRecordActivity::class.java)
        intent.putExtra("maxTime", maxTime)
        intent.putExtra("bankNo", bankNo)
        intent.putExtra("activeNo", activeNo)
        intent.putExtra("activeName", activeName)
        intent.putExtra("activeNotifyUrl", activeNotifyUrl)
        PermissionHelper.requestRecordPermission(context) { _, _, _ ->
            context.startActivityForResult(intent, Constant.VIDEO_UPLOAD_RESULT_CODE)
        }
    }

    /**
     * 递归删除文件/文件夹（私有，仅内部使用）
     */
    private fun deleteRecursively(file: File) {
        // Deletes depth first: children go before their directory, because File.delete does not
        // remove a directory that still has entries.
        println("---ActionActivity-删除文件---")
        if (file.isDirectory) {
            file.listFiles().forEach { deleteRecursively(it) }
            file.delete()
        } else if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 登出操作
     */
    fun logout(context: Activity) {
        // postValue hands the value to the main thread, so when called on that thread, observers
        // run after the keys below are already blank. Unlike clearLoginInfo, this also blanks the
        // stored login phone number.
        LiveDataBus.getInstance().getLiveDataOfType("logout", Boolean::class.java).postValue(true)
        SpHelper.putString2("userId", "")
        SpHelper.putString2("user_token", "")
        SpHelper.putString2("configs_home_icons", "")
        SpHelper.putString2("login_phone_number", "")
    }

    /**
     * 导航到登录界面
     */
    fun navigateToLogin(context: Activity) {
        // The default "无" matches neither mode, which leads to the password screen. Gesture login
        // also needs setting_gesture to be true: with quick_login "手势登录" but the flag false, the
        // fingerprint check fails too and LoginActivity opens with an empty type. Fingerprint
        // login has no extra flag.
        val quickSetting: String? = SpHelper.getString("quick_login", "无")
        if (quickSetting == "手势登录" && SpHelper.getBoolean("setting_gesture", false)) {
            GestureCheckingActivity.launch(context, "login")
        } else {
            if (quickSetting == "指纹登录") {
                FingerprintLoginActivity.start(context, "login")
            } else {
                LoginActivity.startWithType(context, "")
            }
        }
    }

    /**
     * 结束小程序 Activity（finish 所有 Applets 页面）
     */
    fun finishAppletActivities() {
        // Only the five Applets activity classes are finished; other activities on the stack stay,
        // and ones already finishing are skipped.
        val stack = ActivityStackManager.getInstance().getActivityStack()
        for (ac in stack) {
            println("----ac---$ac")
            if (!ac.isFinishing) {
                if (ac is Applets1Activity || ac is Applets2Activity || ac is Applets3Activity || ac is Applets4Activity || ac is Applets5Activity) {
                    ac.finish()
                }
            }
        }
    }

    /**
     * 构建登录请求参数
     * @param user 登录用户名
     * @param psw 登录密码
     * @return 登录请求参数对象
     */
    fun buildLoginParam(
        context: Activity,
        user: String,
        psw: String,
        savePassword: Boolean
    ): LoginParam {
        // Any exception while gathering device data falls back to the two-argument LoginParam, so
        // login can still proceed with only user and password.
        return try {
            // On HarmonyOS the description becomes ROM type plus platform version in place of the
            // Android release and brand.
            var osInfo = " Android ${Build.VERSION.RELEASE} 手机厂商${Build.BRAND}"
            if (OSUtils.isHarmonyOs()) {
                osInfo = "${OSUtils.getRomType()} ${OSUtils.getPlatformVersion()}"
            }
            LoginParam(
                user,
                psw,
                DeviceUtils.getDeviceId(context),
                DeviceUtils.getModel(),
                osInfo,
                "1.0.50",
                DeviceUtils.getIpAddress(),
                savePassword
            )
        } catch (e: Exception) {
            e.printStackTrace()
            println("抛出异常-----------")
            LoginParam(user, psw)
        }
    }

    /**
     * 退出操作（清除登录信息）
     */
    fun clearLoginInfo(context: Activity) {
        // Same as logout except that login_phone_number is kept.
        LiveDataBus.getInstance().getLiveDataOfType("logout", Boolean::class.java).postValue(true)
        SpHelper.putString2("userId", "")
        SpHelper.putString2("user_token", "")
        SpHelper.putString2("configs_home_icons", "")
    }

    /**
     * 键盘操作
     */
    fun openKeyboard(context: Activity) {
        // Needs no permission; the result comes back under Constant.CAR_KEY_BOARD.
        context.startActivityForResult(Intent(context, KeyBoardActivity::class.java), Constant.CAR_KEY_BOARD)
    }

    /**
     * 地图选点（申请定位权限后启动）
     */
    fun startMapSelect(context: Activity) {
        // Launched from the location-permission callback, whose arguments are ignored.
        PermissionHelper.requestLocationPermission(context) { _, _, _ ->
            context.startActivityForResult(Intent(context, MapSelectActivity::class.java), Constant.MAP_RESULT)
        }
    }

    /**
     * 上传日志操作
     */
    fun uploadLogFiles(context: Activity) {
        // The log directory is fixed under the application's internal files dir and does not
        // depend on the passed Activity.
        val filePath: String = MtsApplication.appContext.filesDir.toString() + File.separator + "DMOP" + File.separator + "log"
        val path = File(filePath)
        // Returns before any network work when the directory is missing or empty.
        if (!path.exists() || path.listFiles().isEmpty()) {
            println("---当前没有内容--")
            return
        }
        try {
            println("---path---$path")
            println("--path.listFiles.size---${path.listFiles().size}")
            val maps = java.util.HashMap<String, Any>()
            val pending = ArrayList<File>()
            for (file in path.listFiles()) {
                LogUtils2.debug("sendException:", "--" + file.length())
                // Files larger than 1048576 bytes (1024 × 1024) are never sent; a "200" reply
                // still deletes them with the directory.
                if (file.length() > 1048576) {
                    continue
                }
                val fileName: String = file.name
                // The three fixed-name log files are never sent.
                if (fileName != LogUtils2.INFO_LOG_FILE_NAME && fileName != LogUtils2.WARN_LOG_FILE_NAME && fileName != LogUtils2.ERROR_LOG_FILE_NAME) {
                    // Once the map is filled, every later eligible file goes to pending, so it
                    // survives deletion after a "200" reply.
                    if (maps.isNotEmpty()) {
                        pending.add(file)
                        continue
                    }
                    // The second "_"-separated part of the name becomes eventDate, suffix
                    // included: "x_y.log" splits into ["x", "y.log"], giving "y.log".
                    val split: List<String> = fileName.split("_")
                    println("----split----$split")
                    // The buffer is sized from available(), which for a local file is its
                    // remaining length, and the whole file is read in one call.
                    val `in` = FileInputStream(file)
                    val length = `in`.available()
                    val buffer = ByteArray(length)
                    `in`.read(buffer)
                    `in`.close()
                    // converts bytes to string using charset
                    val stackInfo = String(buffer, Charsets.UTF_8)

                    // 获取文件类型
                    val suffix: String = fileName.substring(fileName.lastIndexOf(".") + 1)
                    println("----stackInfo----$stackInfo")
                    println("----suffix----$suffix")
                    // Missing preference values are sent as empty strings.
                    val userId: String? = SpHelper.getString("userId", "")
                    val bankNo: String? = SpHelper.getString("bankNo", "")
                    val instNo: String? = SpHelper.getString("instNo", "")
                    // 系统版本
                    var deviceVersion = " Android ${Build.VERSION.RELEASE}"
                    if (OSUtils.isHarmonyOs()) { // 鸿蒙操作，获取 鸿蒙版本号
                        deviceVersion =
                            "${OSUtils.getRomType()} ${OSUtils.getPlatformVersion()}"
                    }
                    // One map is sent per request, so only the first eligible file fills it.
                    // The request carries only that file's content and date; the other eligible
                    // files stay for a later upload.
                    maps["userId"] = userId ?: ""
                    maps["bankNo"] = bankNo ?: ""
                    maps["instNo"] = instNo ?: ""
                    maps["eventType"] = "S"
                    // Uses the split made above.
                    maps["eventDate"] = split[1]
                    maps["eventLogContent"] = stackInfo

                    // 设备相关参数
                    maps["osVersion"] = OKHttpPost.getPhoneModel()
                    // Same hard-coded version string that buildLoginParam sends.
                    maps["appVersion"] = "1.0.50"
                    maps["deviceId"] = DeviceUtils.getDeviceId(context)
                    maps["deviceVersion"] = deviceVersion
                }
            }
            // HTML escaping is off, so characters such as <, > and & in stack traces go out as
            // written. If no file qualified, the map is empty and "{}" is still sent.
            val gson = GsonBuilder().disableHtmlEscaping().create()
            val obj = gson.toJson(maps)
            NetLog.i("---hh---${obj}")
            // The JSON goes through ApiDataKit.postData before becoming the request body, and the
            // protocol below is built with RSA encryption type.
            var postBody: String = ApiDataKit.postData(obj)
            val body: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    postBody
                )
            // 获取api
            var api =
                HttpFactory.getProtocol(
                    ApiService::class.java,
                    EncryptionType.RSA
                )
            // The lifecycle transformer is applied before subscribing; the request runs
            // asynchronously, so its failures reach onError and not the catch blocks at the end of
            // this method.
            val flowable = api.sendEventLog(
                body
            )
                .compose(RxLifecycleHelper.lifecycleTransformer())
            // Subscribes with the application context, not the passed Activity.
            flowable.subscribeNet(
                MtsApplication.appContext,
                {
                    onSubscribe {

                    }
                    // Receives the response object; only its code decides whether files are
                    // deleted.
                    onNext {
                        println("---it.code----${it.code}")
                        try {
                            when (it.code) {
                                "200" -> {
                                    //请求接口成功
                                    NetLog.d("日志 请求接口成功" + it.msg)
                                    // On "200" the log directory is removed, including files
                                    // skipped for size and the three fixed-name log files, but
                                    // not the eligible files this request did not carry. Any
                                    // other code, or an error, leaves every file for a later
                                    // upload.
                                    if (pending.isEmpty()) deleteRecursively(path)
                                    else path.listFiles().filter { it !in pending }.forEach { deleteRecursively(it) }
                                }

                                "401" -> {
                                    //token失效
                                    NetLog.d("请求接口失败" + it.msg)
                                }

                                else -> {
                                    //其他错误
                                    NetLog.d("请求接口失败" + it.msg)
                                }
                            }
                        } catch (e: Exception) {
                            // An exception while handling the response, deletion included, is only
                            // logged; files that were not yet deleted stay.
                            LogUtils3.logError("解析异常$e")
                        }
                    }
                    // An auth failure only logs, and no files are deleted.
                    onAuthError {
                        //token失效
                        NetLog.d("token失效")
                    }
                    // A network error only logs, so every file stays for the next call.
                    onError {
                        //请求错误
                        NetLog.d(" ${it.message}")
                    }
                    onComplete {
                        NetLog.d("完成...")
                    }
                }
            )
        } catch (e: JSONException) {
            // Only JSON and I/O exceptions raised before the request is sent are caught here.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 银行卡 OCR（申请相机权限后启动）
     */
    fun startBankCardOcr(
        context: Activity,
        appkey: String,
        models_crop_paht: String,
        models_ocrengine_path: String,
        originalImagePath: String,
        cropImagePath: String
    ) {
        // Unlike startIdCardOcr, remake detection is always on here. The recognizer type is set on
        // the shared ICCardUtil before launch, so the preview screen runs in bank-card mode.
        PermissionHelper.requestCameraPermission(context) { _, _, _ ->
            val intent = Intent(context, PreviewAttackActivity::class.java)
            ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.bank_card)
            intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_OCR_APP_KEY")
            intent.putExtra("OCR_REMAKE_ENABLED", true)
            intent.putExtra("type", "bankcard")
            intent.putExtra("", "")
            context.startActivityForResult(intent, Constant.REQUEST_REQ_CODE_PREVIEW)
        }
    }

    /**
     * 活体检测（申请相机权限后启动）
     */
    fun startLiveness(context: Activity) {
        // Launched from the camera-permission callback; the result comes back under
        // FACE_OCR_REQUEST_CODE.
        PermissionHelper.requestCameraPermission(context) { _, _, _ ->
            context.startActivityForResult(Intent(context, LivenessActivity::class.java), Constant.FACE_OCR_REQUEST_CODE)
        }
    }

    /**
     * 签名绘制界面
     */
    fun startGridPaint(context: Activity, hintText: String, position: String, fontSize: Int, lineNumber: String) {
        val intent = Intent(context, MyGridPaintActivity::class.java)
        // -0x1 is -1, which as an ARGB color int is opaque white.
        intent.putExtra("background", -0x1) // 签名画布背景
        intent.putExtra("crop", true)
        intent.putExtra("fontSize", fontSize) // 签名文字大小
        intent.putExtra("format", "JPG")
        intent.putExtra("lineLength", 18)
        intent.putExtra(
            "lineNumber",
            lineNumber.toInt()
        )
        // Trims every character at or below ' ' from both ends, like trim { it <= ' ' }. For "  ab
        // c \n", left stops at 2 and right at 5, giving "ab c". For an all-blank or empty string
        // the result is "".
        val text = hintText
        var left = 0
        var right = text.length - 1
        var extractedCheck = false
        while (left <= right) {
            val checkSpace =
                if (!extractedCheck) text[left] <= ' ' else text[right] <= ' '
            if (!extractedCheck) {
                if (!checkSpace) {
                    extractedCheck = true
                } else {
                    left++
                }
            } else {
                if (checkSpace) {
                    right--
                } else break
            }
        }
        val subSequence = text.subSequence(left, right + 1).toString()
        // Inner spaces stay in the array; only the ends were trimmed.
        val charArray = subSequence.toCharArray() // 字体内容去除空字符串
        intent.putExtra("keyWords", charArray)
        // hintIndexList is always sent empty.
        val arrayList: ArrayList<String> = arrayListOf()
        // hintText goes out untrimmed, unlike keyWords.
        intent.putExtra("hintText", hintText)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("hintIndexList", arrayList)
        context.startActivityForResult(intent, Constant.HAND_WRITING_RESULT_CODE)
    }

    /**
     * 身份证 OCR（申请相机权限后启动）
     */
    fun startIdCardOcr(context: Activity, tips: String, ocrFront: String) {
        PermissionHelper.requestCameraPermission(context) { _, _, _ ->
            var ocrRemakeEnabled = SpHelper.getString("ocrRemark", "N")!!.equals("Y").not()
            val ocrRemark = SpHelper.getString("OCR_REMAKE_DETAIL")
            println("-ocrRemark----" + ocrRemakeEnabled)
            val intent = Intent(context, PreviewAttackActivity::class.java)
            intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_OCR_APP_KEY")
            intent.putExtra("OCR_REMAKE_ENABLED", ocrRemakeEnabled)
            intent.putExtra("type", "idcard")
            intent.putExtra("", ocrRemark)
            // The recognizer type is set after the Intent is built but before the launch, which is
            // what the preview screen sees.
            ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.id_card)
            context.startActivityForResult(intent, Constant.ID_CARD_REQUEST_CODE)
        }
    }

    /**
     * 登出操作
     */
    fun logoutAndExit() {
        // Clears the same keys as clearLoginInfo, then also stops the application's keep-alive.
        LiveDataBus.getInstance().getLiveDataOfType("logout", Boolean::class.java).postValue(true)
        SpHelper.putString2("userId", "")
        SpHelper.putString2("user_token", "")
        SpHelper.putString2("configs_home_icons", "")
        MtsApplication.appContext.stopKeepAlive()
    }

    /**
     * 用户登出重新登录新页面
     */
    fun logoutAndLogin(context: Activity) {
        // The login screen is chosen before the keys are cleared, but navigateToLogin reads only
        // quick_login and setting_gesture, which are not cleared, so the order does not change
        // which screen opens.
        LiveDataBus.getInstance().getLiveDataOfType("logout", Boolean::class.java).postValue(true)
        navigateToLogin(context)
        SpHelper.putString2("userId", "")
        SpHelper.putString2("user_token", "")
        SpHelper.putString2("configs_home_icons", "")
    }
}
