/*
 * Sets up process-wide state when the app starts. onCreate configures AutoSize scaling, fills the
 * companion object's directory paths and main-thread Handler, initialises preferences, HTTP, view,
 * logging and map-SDK settings, and registers two sets of activity lifecycle callbacks. The
 * companion also owns the single KeepAliveManager: startKeepAlive creates it and runs it on a
 * daemon thread, stopKeepAlive discards it, and onCreate starts it at launch when a saved token
 * exists. The class also offers helpers that read the first bonded Bluetooth device's address.
 */
package com.cydavan.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.system.ErrnoException
import android.system.Os
import android.util.Log
import android.widget.Toast

import androidx.multidex.MultiDex
import com.amap.api.location.AMapLocationClient
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.utils.ActivityStackManager
import com.cydavan.activity.utils.AppInitializer
import com.cydavan.activity.utils.KeepAliveManager
import com.cydavan.activity.utils.back.ActivityLifecycleHelper
import com.cydavan.activity.utils.view.ViewHelper
import com.cydavan.common.utils.AppInfoUtils
import com.cydavan.common.utils.SpHelper
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import lib.logging.core.config.LogConfig
import lib.support.core.ModuleManager

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

import net.garrilor.kt.HttpConfig

/**
 * The class-level annotation silences lint's missing-permission check for the whole class,
 * including the bondedDevices read. The Bluetooth permission still has to be granted at runtime
 * for that read to succeed.
 */
@SuppressLint("MissingPermission")
class MtsApplication : Application() {

    /**
     * Counts activities that are started and not yet stopped. For example, opening B over A goes A
     * started (1), B started (2), A stopped (1), so no toast appears; backing out of B later drops
     * the count to 0.
     */
    private var startedActivityCount: Int = 0


    /**
     * Each directory helper only builds a path under filesDir, such as "<filesDir>/tmp/", and
     * never creates the directory. The trailing separator lets callers append a file name
     * directly.
     */
    private fun getTmpDir(): String {
        return this.filesDir.toString() + File.separator + "tmp" + File.separator
    }

    private fun getWaterDir(): String {
        return this.filesDir.toString() + File.separator + "water" + File.separator
    }

    private fun getIconDir(): String {
        return this.filesDir.toString() + File.separator + "icon" + File.separator
    }

    private fun getIdCardScanDir(): String {
        return this.filesDir.toString() + File.separator + "idCardScan" + File.separator
    }

    private fun getOrderDir(): String {
        return this.filesDir.toString() + File.separator + "order" + File.separator
    }

    private fun getScreenshotDir(): String {
        return this.filesDir.toString() + File.separator + "SHOT" + File.separator
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run after super.attachBaseContext so a base context exists, and before any class
        // from a secondary dex is loaded.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Sizes are scaled from screen width, and only the MM subunit is adapted, because dp and
        // sp adaptation are switched off.
        AutoSizeConfig.getInstance().apply {
            setBaseOnWidth(true)
            unitsManager.apply {
                setSupportDP(false)
                setSupportSP(false)
                setSupportSubunits(Subunits.MM)
            }
        }
        // These lateinit companion fields are valid only from here on. Reading any of them before
        // onCreate reaches this point throws UninitializedPropertyAccessException.
        appContext = this
        iconPath = getIconDir()
        appPhotoRoot = getTmpDir()
        appWaterPhotoRoot = getWaterDir()
        screenshotRoot = getScreenshotDir()
        appOrderFileRoot = getOrderDir()
        idCardScanRoot = getIdCardScanDir()
        // The no-argument Handler binds to the calling thread's Looper. onCreate runs on the main
        // thread, so work posted to appHandler runs there.
        appHandler = Handler()

        // Initialised before initHttpConfig and the token check at the end of onCreate, because
        // both read preferences through SpHelper.
        SpHelper.init(this)
        initHttpConfig()
        ViewHelper.init(this)
        // This helper and the anonymous callbacks in registerLifecycleCallbacks are both
        // registered, and each receives every activity event.
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.singleton)
        AppInitializer.init(this)
        LogConfig.setLogPath(Constant.LOG_PATH)
        LogConfig.setAppInfo(AppInfoUtils.getAppInfo(this).toString())
        // Both map SDKs are told that the privacy notice was shown and accepted, before any
        // location client or map service is created.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(this, true, true)
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(this, true)
        ModuleManager.getInstance().getConfig().setContext(this).setEnabled(true)
        // monitor app lifecycle
        registerLifecycleCallbacks();

        try {
            // Sets the variable for this process with overwrite on. Only native code that reads it
            // after this call sees it; a failure is only printed and startup goes on.
            Os.setenv("KMP_DUPLICATE_LIB_OK", "true", true)
        } catch (e: ErrnoException) {
            e.printStackTrace()
        }
        // Crash reporting starts this late in onCreate, so a crash in the steps above is not
        // reported through it. The final false turns debug mode off.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // Runs last so the keep-alive thread starts only after the HTTP configuration is in place.
        if (SpHelper.getString("user_token").isNotEmpty()) {
            // a saved token means a logged-in user: start the keep-alive loop
            startKeepAlive()
        }
    }

    fun getKeepAliveManager(): KeepAliveManager? {
        // Returns null before the first startKeepAlive and after stopKeepAlive.
        return keepAliveManager;
    }

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so this cleanup cannot be relied on in normal use.
     */
    override fun onTerminate() {
        super.onTerminate()
        keepAliveManager?.stop()
        ActivityStackManager.getInstance().finishAll()
    }

    private fun initHttpConfig() {
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json"
        )
        SpHelper.getBoolean("is_sit", false)
        val env = SpHelper.getString("is", "uat")
        // every environment uses the same domain
        when (env) {
            "pre" -> {}
            "sit" -> {}
        }
        // The base domain can be overridden through the JVM system property api.domain. Constant
        // is set before HttpConfig.init so both hold the same value.
        Constant.HTTP_API_DOMAIN = System.getProperty("api.domain", "https://api.example/dmop/")
        HttpConfig.init(
            Constant.HTTP_API_DOMAIN, headers, headers, false
        )
    }

    /***.........  Bluetooth Device ......... */
    fun findBondedDevice(): BluetoothDevice? {
        // Returns the first non-null device in the bonded set, or null when nothing is paired. The
        // set gives no ordering guarantee, so with several paired devices the choice is not fixed.
        var device: BluetoothDevice? = null
        for (dv in BluetoothAdapter.getDefaultAdapter().bondedDevices) {
            if (dv == null) {
                continue
            }
            device = dv
            break
        }
        return device
    }

    /**
     * When no device is found it shows a toast and returns an empty string, not null, so callers
     * must check for emptiness. The toast requires calling this on a thread with a Looper.
     */
    fun getBondedDeviceAddress(): String? {
        val device = findBondedDevice()
        device?.let {
            val km = device.address
            Log.d("MtsApp", "address = $km")
            return km
        }
        Toast.makeText(this, "请确保pad、扫描仪电量充足并已经成功配对，如果重复出现，请联系管理员。", Toast.LENGTH_SHORT).show()
        return ""
    }

    companion object AppState {
        private val keepAliveInterval: Int = 60

        lateinit var appContext: MtsApplication
        lateinit var appPhotoRoot: String
        lateinit var appWaterPhotoRoot: String
        lateinit var iconPath: String
        lateinit var idCardScanRoot: String
        lateinit var appOrderFileRoot: String
        lateinit var screenshotRoot: String
        lateinit var appHandler: Handler

        /**
         * Lives in the companion object, so there is one manager for the whole process. It is
         * reached only through getKeepAliveManager, startKeepAlive and stopKeepAlive.
         */
        private var keepAliveManager: KeepAliveManager? = null;


    }

    private fun registerLifecycleCallbacks() {

        // Lifecycle callbacks were introduced in API 14, and this check always passes on any
        // device at or above that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                    startedActivityCount++
                }

                override fun onActivityResumed(activity: Activity) {

                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                    startedActivityCount--

                    if (startedActivityCount == 0) {
                        Toast.makeText(
                            applicationContext, "应用已退回到后台", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    /***
     * 启动保活服务
     */
    fun startKeepAlive() {
        // The manager is created only once and then reused. Each call still starts a new thread
        // running that same instance.
        if (keepAliveManager == null) {
            keepAliveManager = KeepAliveManager(keepAliveInterval)
        }
        val thread = Thread(keepAliveManager)
        // A daemon: its minutes-long sleeps never hold the process open once everything else has ended.
        thread.isDaemon = true
        thread.start()
    }

    fun stopKeepAlive() {
        // Stops the manager first, then drops the reference, so the next startKeepAlive builds a
        // fresh manager.
        keepAliveManager?.stop()
        keepAliveManager = null
    }


}
