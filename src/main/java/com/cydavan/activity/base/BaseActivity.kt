/*
 * Serves as the shared base for presenter-backed activities: onCreate registers each instance with
 * the activity stack and crash handler, and onDestroy undoes both. It also supplies the dialogs,
 * toasts and network check that presenters and subclasses call. A "keepAlive" flag on LiveDataBus
 * lets the top activity show a login-ended dialog. Location is a one-shot AMap fix saved as JSON
 * through SpHelper, with a reverse-geocode HTTP call on a worker thread when the fix has no place
 * names. Swipe-back, an upload progress overlay, per-view theme selection, screenshot blocking,
 * grayscale days and a fixed font scale are handled here too.
 */
package com.cydavan.activity.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import app.mvp.contract.MvpPresenter
import app.mvp.view.PresenterActivity
import com.aitangba.swipeback.SwipeBackHelper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.view.act.LoginActivity
import com.cydavan.activity.utils.ActionActivityUtil
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.AppUtils
import com.cydavan.activity.utils.LiveDataBus
import com.cydavan.activity.utils.NetworkUtils
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.UploadFileUtil
import com.cydavan.activity.utils.back.PreviousActivityProvider
import com.cydavan.activity.utils.crash.CrashHandler
import com.cydavan.activity.utils.dialog.LoadingDialog2
import com.cydavan.activity.utils.dialog.TipsDialog
import com.cydavan.activity.utils.dialog.TipsDialog2
import com.cydavan.activity.utils.floatWindow.FloatWindow
import com.cydavan.common.utils.SpHelper
import com.cydavan.common.widget.LoadingDialog
import com.cydavan.sugarApp.R
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply only the presenter type. Slide-back support comes from the
 * SwipeBackHelper.SlideBackManager contract, and every other hook here is open with an empty or
 * default body.
 */
@SuppressLint("MissingSuperCall")
abstract class BaseActivity<P : MvpPresenter> : PresenterActivity<P>(), SwipeBackHelper.SlideBackManager {

    /**
     * Default MMKV instance, created on first access rather than at construction.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    /**
     * Casts on every read, so an application object of any other class throws ClassCastException
     * here.
     */
    private val mtsApplication: MtsApplication
        get() = (application as MtsApplication)

    /**
     * Receives every value posted to "keepAlive", and false is the case that matters. The dialog
     * shows only when this is not the login screen, the activity is on top, and its class matches
     * the stack manager's current activity. Its confirm button posts true, which lands back here
     * and does nothing, so confirming never reopens the dialog.
     */
    private fun onKeepAliveChanged(manuallyLogout: Boolean) {
        if (!manuallyLogout && this !is LoginActivity&& AppUtils.isActivityOnTop(this)) {
            val currActivity = ActivityStackManager.getInstance().currentActivity()
            // Only the activity on top of the stack tells the user the login has ended.
            if (this@BaseActivity.javaClass.name == currActivity.javaClass.name) loginOutTipsDialog.show()
        }
    }


    /**
     * Stops the keep-alive manager held by the application, if one exists; only
     * startKeepAliveThread calls it, off the main thread.
     */
    private fun runKeepAliveManager() {
        val keepAliveManager = mtsApplication.getKeepAliveManager()
        if (keepAliveManager != null) {
            keepAliveManager.stop()
        }
    }

    /**
     * Confirm action of loginOutTipsDialog. postValue delivers to observers on the main thread
     * later, so the login flow starts before any observer sees true.
     */
    private fun startKeepAlive() {
        ActionActivityUtil.logoutAndLogin(this)
        LiveDataBus.getInstance().getLiveDataOfType("keepAlive", Boolean::class.java).postValue(true)
    }

    override fun supportSlideBack(): Boolean = true

    open fun isSwipeBackEnabled(): Boolean = true

    /**
     * Set only by requestOverlayPermission. The float window's handler forwards what=2 messages to
     * it.
     */
    var uploadHandler: Handler? = null
        private set
    private var floatWindow: FloatWindow? = null

    /**
     * Below API 23 no overlay permission exists, so the window starts at once. On newer versions
     * without the permission, the system settings page opens instead, and onActivityResult with
     * SHOW_XUANFU_CODE decides whether the window starts.
     */
    open fun requestOverlayPermission(handler: Handler) {
        uploadHandler = handler
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(applicationContext)) {
                println("---==----packgeName--$packageName")
                println("--- 没有权限 打开权限------")
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ), Constant.SHOW_XUANFU_CODE
                )
            } else {
                println("---有权限------")
                startFloatWindow()
            }
        } else {
            println("---版本低------")
            startFloatWindow()
        }
    }

    /**
     * The Handler has no explicit looper, so it binds to the calling thread's looper, normally the
     * main one. Codes: 1 shows obj as a percentage and hides the window when obj is "99"; 2 copies
     * the message data into a new what=1 message for uploadHandler; 100 and 502 toast obj and
     * hide. Returning false lets the Handler's own handleMessage run after the callback.
     */
    private fun startFloatWindow() {
        floatWindow = FloatWindow(this)
        floatWindow?.show()
        val handler = Handler { msg ->
            try {
                when (msg.what) {
                    1 -> {
                        floatWindow?.updateProgress("${msg.obj}%")
                        if (msg.obj.toString() == "99") {
                            floatWindow?.hide()
                        }
                    }

                    2 -> {
                        val msg2 = Message()
                        msg2.data = msg.data
                        msg2.what = 1
                        uploadHandler?.sendMessage(msg2)

                    }

                    100 -> {
                        showMessage(msg.obj.toString())
                        floatWindow?.hide()
                    }

                    502 -> {
                        showMessage(msg.obj.toString())
                        floatWindow?.hide()
                    }
                }
            } catch (e: Exception) {
            }
            false
        }
        // UploadFileUtil reports progress through the handler built above, so the window must
        // exist before uploads begin.
        UploadFileUtil.initWithList(handler, this)

    }

    /**
     * Routes results by request code: location settings go to the subclass hook, and the overlay
     * case re-checks the permission because the result code alone does not say whether it was
     * granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("---requestCode------$requestCode")
        if (requestCode == Constant.REQUEST_CODE_LOCATION_SETTINGS) {
            onLocationSettingsResult()
        } else if (requestCode == Constant.SHOW_XUANFU_CODE && Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(applicationContext)) {
                println("---跳转开启了权限------$requestCode")
                startFloatWindow()
            } else {
                println("---没有------$requestCode")
                showTips("请先开启悬浮窗权限")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CrashHandler.getInstance().register(this)
        // FLAG_SECURE blocks screenshots and screen recording of this window unless the
        // "configs_remove_screenshot" preference is true.
        if (preventScreenshot()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Matched by removeActivity in onDestroy. currentActivity() in onKeepAliveChanged depends
        // on this stack.
        ActivityStackManager.getInstance().push(this)




        // Bound to this activity's lifecycle, so only started activities get the value, and the
        // observer is removed on destroy without extra code.
        LiveDataBus.getInstance().getLiveDataOfType("keepAlive", Boolean::class.java)
            .observe(
                this
            ) {
                onKeepAliveChanged(it)
            }


        /**
         * 是否设置灰色主题
         */
        val sysDateData = SimpleDateFormat("MM-dd")
        // Grayscale applies only when the stored string contains "true" and today's month-day. For
        // example, "true,12-13" grays the window on 12-13 only.
        val date = sysDateData.format(Date(System.currentTimeMillis()))
        val gray = SpHelper.getString("app_main_grey_data", "")
        if (gray != "" && gray.contains("true")) {
            if (gray.contains(date)) {
                setViewGray(window.decorView)
            }
        }

    }

    /**
     * 设置布局背景为灰度
     */
    fun setViewGray(view: View) {
        // Zero saturation turns the colour matrix into a grayscale filter. Used as the paint of a
        // hardware layer, it grays everything the view and its children draw.
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    // 使用默认配置，不随系统字体大小变化
    override fun getResources(): Resources {
        // Runs on every resources lookup and overwrites the shared Resources configuration with
        // defaults, fontScale 1 included, before returning it.
        val res = super.getResources()
        val config = Configuration().apply {
            setToDefaults()
        }
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    private var swipeBack: SwipeBackHelper? = null
    private var swipeBackEnabled = true

    /**
     * The helper is built lazily on the first touch, and only when swipe-back is enabled. With the
     * || form, super still receives the event whenever processTouchEvent returns false.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!isSwipeBackEnabled()) {
            return super.dispatchTouchEvent(ev)
        }
        if (swipeBack == null) {
            swipeBack = SwipeBackHelper(this, PreviousActivityProvider()).apply {
                // A completed slide finishes the activity through the same swipeBackEnabled check
                // used for touches.
                setOnSlideFinishListener { finishIfSwipeBackEnabled() }
            }
        }

        // When processTouchEvent() consumes the event, super.dispatchTouchEvent is not called.
        return if (swipeBackEnabled) swipeBack!!.processTouchEvent(ev) || super.dispatchTouchEvent(ev)
        else super.dispatchTouchEvent(ev)
    }

    private fun finishIfSwipeBackEnabled() {
        if (swipeBackEnabled) {
            finish()
        }
    }

    /**
     * Ends any swipe in progress before the activity closes, so finish also works as the last step
     * of a slide.
     */
    override fun finish() {
        swipeBack?.finishSwipeImmediately()
        super.finish()
    }

    /**
     * 禁止应用截屏
     */
    open fun preventScreenshot(): Boolean {
        // Returns true by default, so screenshots are blocked unless the preference is set.
        return !SpHelper.getBoolean("configs_remove_screenshot")
    }


    /**
     * A call made while the dialog is visible is dropped along with its text, so the first message
     * wins until dismissal. Calls made during finishing are ignored.
     */
    open fun showTips(content: String) {
        if (!isFinishing) {
            tipsDialog.apply {
                if (!isShowing) {
                    setDescription(content)
                    show()
                }
            }
        }
    }

    /**
     * One dialog per activity, created on first use. onDestroy reads it too, which creates it even
     * if it was never shown.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }


    /**
     * The isShowing check keeps repeated calls from stacking shows. The isFinishing check avoids
     * showing a dialog over an activity on its way out.
     */
    open fun showLoading() {
        if (!isFinishing) {
            loadingDialog.apply {
                if (!isShowing) {
                    show()
                }
            }
        }
    }

    open fun hideLoading() {
        if (!isFinishing) {
            loadingDialog.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    /**
     * The presenters call hideProgress() when a request starts and showProgress() once it has ended
     * (complete, auth error), so hideProgress shows the loading dialog and showProgress dismisses it.
     */
    open fun hideProgress() = showLoading()

    /**
     * Paired with hideProgress above; dismisses the dialog that hideProgress opened.
     */
    open fun showProgress() = hideLoading()

    /**
     * What a view shows when a request leaves it nothing to show (an ended login); nothing here.
     */
    open fun showEmpty() {
    }

    /**
     * Stores the argument under "user_token" and shows nothing.
     */
    open fun showToast(token: String) {
        SpHelper.putString2("user_token", token)
    }

    /**
     * Confirm routes to onTipsConfirmed, which subclasses override to react to the tip.
     */
    private val tipsDialog: TipsDialog by lazy {
        TipsDialog(this, "") { onTipsConfirmed() }
    }

    /**
     * Called when the tips dialog is confirmed; empty here.
     */
    open fun onTipsConfirmed() {

    }

    private val loginOutTipsDialog: TipsDialog2 by lazy {
        TipsDialog2(this, "") { startKeepAlive() }
    }

    /**
     * Same guards as showLoading, but the message is updated only when the dialog was hidden.
     */
    open fun showLoadingText(content: String) {
        if (!isFinishing) {
            loadingTextDialog.apply {
                if (!isShowing) {
                    setMessage(content)
                    show()
                }
            }
        }
    }

    open fun dismissLoadingText() {
        if (!isFinishing) {
            loadingTextDialog.apply {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    /**
     * 检测网络
     */
    open fun checkNetwork(): Boolean {
        // Returns false and toasts when no network is available, so callers can return early
        // without another check.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage("暂无网络，请确定网络畅通")
            return false
        }
        return true
    }

    /**
     * Created on first use; showLoadingText replaces its starting text.
     */
    private val loadingTextDialog: LoadingDialog2 by lazy { LoadingDialog2(this, "加载中") }


    private var locationEnabled = true
    /**
     * A single option object, reconfigured each time configureLocation runs.
     */
    private val locationOption = AMapLocationClientOption()

    /**
     * Built on the application context so that the client does not hold this activity.
     */
    private val locationClient: AMapLocationClient by lazy {
        AMapLocationClient(MtsApplication.appContext)
    }

    /**
     * The listener is set first, so the fix started in configureLocation has a receiver. Location
     * starts from the permission callback.
     */
    protected fun initLocation() {
        locationClient.setLocationListener {
            onLocationChanged(it)
        }

        PermissionHelper.requestLocationPermission(this) { allGranted, grantedList, deniedList ->
            configureLocation(allGranted, grantedList, deniedList)
        }
    }

    private fun configureLocation(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // One-shot high-accuracy fix that takes the latest result, with an 8000 ms network
        // timeout.
        with(locationOption) {
            setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setOnceLocation(true)
            setOnceLocationLatest(true)
            setHttpTimeOut(8000)
        }

        with(locationClient) {
            setLocationOption(locationOption)
            startLocation()
        }
    }

    open fun onLocationReceived(location: AMapLocation) {

    }

    /**
     * The subclass hook runs first with the raw result, whatever its error code. Storage then
     * takes one of two branches, and the client is stopped at the end so the one-shot request
     * closes.
     */
    private fun onLocationChanged(a: AMapLocation) {
        onLocationReceived(a)
        // 定位成功且有省份信息时，保存位置信息
        if (a.errorCode == 0 && !a.province.isNullOrEmpty()) {
            val locationJson = JSONObject()
            locationJson.put("district", a.district)
            locationJson.put("city", a.city)
            locationJson.put("country", a.country)
            // street and streetNum are joined with no separator.
            locationJson.put("street", a.street + a.streetNum)
            locationJson.put("longitude", a.longitude)
            locationJson.put("gpsValue", a.address)
            locationJson.put("latitude", a.latitude.toString())
            locationJson.put("specificLocation", a.address)
            locationJson.put("province", a.province)

            println("---保存定位信息---$locationJson")
            SpHelper.putString2("location", locationJson.toString())
            SpHelper.putString2(
                "home_address",
                "${a.province}${a.city}${a.district}${a.street}${a.streetNum}"
            )

        } else if (a.errorCode == 0 && a.latitude.toString()
                .isNotEmpty() && a.longitude.toString().isNotEmpty() && a.province.isNullOrEmpty()
            && a.city.isNullOrEmpty() && a.district.isNullOrEmpty()
        ) {
            println("-----逆地理编码----")
            Thread { reverseGeocode(a) }.start()
        }
        // Holds the address of the most recent fix, even when that fix failed.
        address = a.address

        locationClient.stopLocation()
    }

    /**
     * The result comes back through onActivityResult to onLocationSettingsResult.
     */
    fun openLocationSettings() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Constant.REQUEST_CODE_LOCATION_SETTINGS)
    }

    /**
     * Called after the user returns from the location settings page; empty here.
     */
    open fun onLocationSettingsResult() {

    }

    /**
     * Runs on a worker thread. It sends "longitude,latitude" in that order, waits up to 8 s to
     * connect and 8 s to read, and joins the response lines without newlines. The response uses
     * "[]" for empty fields, so each field is compared against that value.
     */
    private fun reverseGeocode(a: AMapLocation) {
        var httpURLConnection: HttpURLConnection? = null
        try {
            val aUrl =
                "https://restapi.amap.com/v3/geocode/regeo?output=JSON" + "&location=" + a.longitude + "," + a.latitude + "&key=YOUR_AMAP_API_KEY"
            val url = URL(aUrl)
            // The logged URL is cut off before "&key=", so the key stays out of the log.
            Log.d("URL", " 请求的url ：${aUrl.substringBefore("&key=")}")
            val connection =
                url.openConnection() as HttpURLConnection
            httpURLConnection = connection
            connection.requestMethod = "GET"
            httpURLConnection.connectTimeout = 8000
            httpURLConnection.readTimeout = 8000
            httpURLConnection.connect()
            Log.d(
                "ycy",
                "服务器的响应代码---" + httpURLConnection.responseCode
            )
            val reader =
                BufferedReader(InputStreamReader(httpURLConnection.inputStream))
            var line: String?
            val response = StringBuilder()
            val locationJson: MutableMap<String, String?> = HashMap()
            while (reader.readLine().also { line = it } != null) {
                response.append(line)
            }
            println("----response:---$response")
            if (response.isNotEmpty()) {
                val jsonObject = JSONObject(response.toString())
                val country = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).optString("country")
                val province = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).optString("province")
                val city_ = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).optString("city")
                val district = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).optString("district")
                val street = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).getJSONObject("streetNumber").optString("street")
                val street_number = jsonObject.getJSONObject("regeocode").getJSONObject(
                    "addressComponent"
                ).getJSONObject("streetNumber").optString("number")
                val gpsLocation = jsonObject.getJSONObject("regeocode")
                    .optString("formatted_address")
                // Example: street "[]" and number "5" give "5"; both "[]" give "", which is reset
                // to "[]" so that the check below treats it as empty.
                var newStreet: String? = ""
                newStreet =
                    newStreet + (if (street == "[]") "" else street) + if (street_number == "[]") "" else street_number
                if (newStreet!!.isEmpty()) {
                    newStreet = "[]"
                }
                var city: String? = ""
                // When city is "[]", the province name is used as the city.
                if (city_ == "[]") {
                    city = province
                } else {
                    city = city_
                }
                // Saves only if at least one of province, district, country or street has a value.
                // Otherwise the earlier stored location stays.
                if (province != "[]" || district != "[]" || country != "[]" || newStreet != "[]") {
                    locationJson["district"] = district
                    locationJson["city"] = city
                    locationJson["country"] = country
                    locationJson["street"] = newStreet
                    locationJson["longitude"] = a.longitude.toString()
                    locationJson["gpsValue"] = gpsLocation
                    locationJson["latitude"] = a.latitude.toString()
                    locationJson["specificLocation"] = gpsLocation
                    locationJson["province"] = province
                    SpHelper.putString2("home_address", province + city + district + newStreet)
                    SpHelper.putString2(
                        "location",
                        JSONObject(locationJson).toString()
                    )
                }
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            httpURLConnection!!.disconnect()
        }
    }

    /**
     * Public so that subclasses and callers can read the last address.
     */
    var address = ""

    /**
     * Runs for each view inflated through the factory, so the stored theme is applied before every
     * view is built. An empty, "default" or unknown value falls back to Red, and "bluebird" maps
     * to Green while "green" maps to NewGreen.
     */
    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet,
    ): View? {
        val theme = SpHelper.getString("default", "default")
        when (theme) {
            "" -> {
                setTheme(R.style.Red)
            }

            "red" -> {
                setTheme(R.style.Red)
            }

            "blue" -> {
                setTheme(R.style.Blue)
            }

            "bluebird" -> {
                setTheme(R.style.Green)
            }

            "green" -> {
                setTheme(R.style.NewGreen)
            }
            "default" -> {
                setTheme(R.style.Red)
            }

            else -> {
                setTheme(R.style.Red)
            }
        }
        return super.onCreateView(name, context, attrs)
    }

    /**
     * Undoes onCreate's registrations and releases the location client, the loading dialog and the
     * overlay window.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient.onDestroy()
        loadingDialog.dismiss()

        ActivityStackManager.getInstance().removeActivity(this)
        // 取消 CrashHandler 注册
        CrashHandler.getInstance().unregister(this)
        floatWindow?.hide()
    }

    /**
     * A short toast; it also serves as the error path for checkNetwork and the float window
     * handler.
     */
    override fun showMessage(message: String?) {
        Toast.makeText(this@BaseActivity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Starts a new thread that stops the application's keep-alive manager.
     */
    protected fun startKeepAliveThread() {
        Thread { runKeepAliveManager() }.start()
    }

}
