/*
 * Exposes methods that JavaScript in a WebView page can call, and moves each call onto the
 * Activity's UI thread before acting on it. Most methods pass the raw JSON string on unchanged.
 * They send it either to callback.callJsFunction, tagged with the bridge method's own name, or to
 * callback.onJsMessage. Two methods do their own work: setJsonData writes to the default MMKV
 * store, and getCallJsFunction pushes stored login data back into the page. Both of these act only
 * when host.isOwnPage() is true.
 */
package com.cydavan.activity.web

import android.content.Context
import android.webkit.JavascriptInterface
import android.app.Activity
import com.cydavan.activity.constant.Constant
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * All three constructor arguments are nullable. When context is not an Activity, or callback or
 * host is null, the affected calls do nothing and raise no error.
 */
class JsBridge(private val context: Context?, private val host: WebViewController?, private val callback: WebViewCallback?) {

    @JavascriptInterface
    fun appReq(json: String) {
        LogUtils3.logDebug("appReq H5返回数据:$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("appReq", json)
        }
    }

    /**
     * 公共SDK页面
     *
     */
    @JavascriptInterface
    fun commonSDK(json: String) {
        LogUtils3.logDebug("commonSDK H5返回数据：$json")
        (context as? Activity)?.runOnUiThread {
            // Only the JSON is forwarded here, with no method name, so the callback must find the
            // action inside the payload itself.
            callback?.onJsMessage(json)
        }
    }

    /**
     * 向H5注入用户信息
     *
     */
    @JavascriptInterface
    fun getCallJsFunction(json: String) {
        // The json argument is only logged. The injected data comes entirely from local storage.
        LogUtils3.logDebug("getCallJsFunction H5返回数据$json")
        (context as? Activity)?.runOnUiThread {
            injectUserInfo()
        }
    }

    @JavascriptInterface
    fun startVideoRecording(json: String) {
        LogUtils3.logDebug("startVideoRecording H5返回数据:$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("startVideoRecording", json)
        }
    }

    /**
     * openApplet，无h5返回值
     *
     */
    @JavascriptInterface
    fun openApplet(json: String) {
        LogUtils3.logDebug("openApplet H5返回数据:$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("openApplet", json)
        }
    }

    /**
     * scanQRCode，无h5返回值
     * 扫一扫
     */
    @JavascriptInterface
    fun scanQRCode(json: String) {
        LogUtils3.logDebug("scanQRCode H5无返回数据 :$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("scanQRCode", json)
        }
    }

    /**
     * 相机拍照和图片选择
     * chooseImage，无h5返回值
     */
    @JavascriptInterface
    fun chooseImage(json: String) {
        LogUtils3.logDebug("chooseImage H5无返回数据")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("chooseImage", json)
        }
    }

    /**
     * getLocationGps，无h5返回值
     * 经纬度
     */
    @JavascriptInterface
    fun getLocationGps(json: String) {
        LogUtils3.logDebug("getLocationGps H5无返回数据")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("getLocationGps", json)
        }
    }


    /**
     * 地址、城市
     * getLocationCity，无h5返回值
     */
    @JavascriptInterface
    fun getLocationCity(json: String) {
        LogUtils3.logDebug("getLocationCity H5无返回数据")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("getLocationCity", json)
        }
    }

    /**
     * 人脸识别，无h5返回值
     *
     */
    @JavascriptInterface
    fun faceVerify(json: String) {
        LogUtils3.logDebug("faceVerify H5无返回数据")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("faceVerify", json)
        }
    }

    /**
     * 身份证识别，无h5返回值
     *
     */
    @JavascriptInterface
    fun idOcr(json: String) {
        LogUtils3.logDebug("idOcr H5返回数据$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("idOcr", json)
        }
    }

    /**
     * monitorScreenShot，无h5返回值
     *
     */
    @JavascriptInterface
    fun monitorScreenShot(json: String) {
        LogUtils3.logDebug("monitorScreenShot H5返回数据")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("monitorScreenShot", json)
        }
    }

    /**
     * setNavigationBarTitle，无h5返回值
     *
     */
    @JavascriptInterface
    fun setNavigationBarTitle(json: String) {
        LogUtils3.logDebug("setNavigationBarTitle H5返回数据$json")
        (context as? Activity)?.runOnUiThread {
            callback?.callJsFunction("setNavigationBarTitle", json)
        }
    }

    /**
     * 返回按钮箭头 和 标题颜色
     * setTitleStyle,无h5返回值
     */
    @JavascriptInterface
    fun setTitleStyle(json: String) {
        LogUtils3.logDebug("setTitleStyle H5返回数据$json")
        (context as? Activity)?.runOnUiThread {
            callback?.onJsMessage(json)
        }
    }

    /**
     * callBackJs,无h5返回值
     */
    @JavascriptInterface
    fun callBackJs(json: String) {
        LogUtils3.logDebug("callBackJs H5返回数据：$json")
        (context as? Activity)?.runOnUiThread {
            callback?.onJsMessage(json)
        }
    }

    /**
     * h5添加数据到本地缓存
     */
    @JavascriptInterface
    fun setJsonData(key: String, value: String) {
        LogUtils3.logDebug("setJsonData ：key:$key value:$value")
        (context as? Activity)?.runOnUiThread {
            // Calls from pages for which isOwnPage() is not true are logged and then dropped. An
            // existing key is overwritten by the new value.
            if (host?.isOwnPage() == true) MMKV.defaultMMKV().encode(key, value)
        }
    }

    /**
     * 刷新h5需要数据
     */
    fun injectUserInfo() {
        // the user the login stored (Constant.userInfoStr is set by a registration only)
        val userInfoStr = SpHelper.getString("loginInfo", "").ifEmpty { null }
        // The empty default is turned into null above, so a missing login entry and a non-own page
        // both skip injection silently.
        if (userInfoStr != null && host?.isOwnPage() == true) {
            // JSONObject throws JSONException when the stored text is not a JSON object, and
            // nothing here catches it.
            val jsonObject = JSONObject(userInfoStr)
            // put replaces any existing "host" entry. For example, a stored {"uid":"7"} becomes
            // {"uid":"7","host":<API domain>}.
            jsonObject.put("host", Constant.HTTP_API_DOMAIN)
            val userInfo = jsonObject.toString()
            LogUtils3.logDebug("h5需要数据： $userInfo")
            // The serialized object is inserted unquoted as the argument, so the page's
            // setCallJsFunction receives an object literal rather than a string.
            host?.executeJavascript("javascript:setCallJsFunction($userInfo)")
        }
    }
}
