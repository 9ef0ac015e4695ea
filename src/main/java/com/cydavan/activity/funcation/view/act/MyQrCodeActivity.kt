/*
 * Shows the user's marketing QR codes, keeps a validity countdown for the chosen code, and builds
 * a shareable image of the code drawn over a downloaded background. initView starts a one-shot
 * location fix, creates both dialogs and wires the clicks, then asks the presenter for the code
 * list; the presenter answers through showQrCodeList and showQrCodeResult, which both go through
 * showQrCode and restartCountdown. showQrCode starts the background download on a worker thread,
 * which reports through progressHandler; at 100 the file is decoded into shareBitmap, and a share
 * requested early is opened then. A Timer posts one tick per second to refreshHandler, which
 * re-requests the current code when the time runs out. Screenshots are watched between onStart and
 * onStop and show an inline share preview.
 */
package com.cydavan.activity.funcation.view.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.bumptech.glide.Glide
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.ViewIds
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.contract.QrCodeListPresenter
import com.cydavan.activity.contract.QrCodeListView
import com.cydavan.activity.data.bean.QrCodeList
import com.cydavan.activity.data.bean.QrCodeListBean
import com.cydavan.activity.data.bean.QrCodeListParam
import com.cydavan.activity.funcation.presenter.MyQrCodePresenter
import com.cydavan.activity.utils.DecimalCalculator
import com.cydavan.activity.utils.ImageUtils2
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.QrCodeUtils
import com.cydavan.activity.utils.ShareUtils
import com.cydavan.activity.utils.dialog.PicPreviewDialog
import com.cydavan.activity.utils.dialog.QrCodeListDialog
import com.cydavan.activity.utils.screenshot.ScreenShotHelper
import com.cydavan.activity.utils.screenshot.ScreenShotObserver
import com.cydavan.common.utils.DateTimeUtils
import com.cydavan.common.utils.LogUtils3
import com.cydavan.common.utils.SpHelper
import com.cydavan.sugarApp.R

import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask

@SuppressLint("MissingSuperCall")
class MyQrCodeActivity : BaseToolbarActivity<QrCodeListPresenter>(), QrCodeListView {
    companion object {
        /**
         * Opens the screen with a bare intent; the screen loads all of its data itself.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, MyQrCodeActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned in initView and reused for every share; reading it before initView throws.
     */
    private lateinit var mShardQrCodeDialog: PicPreviewDialog
    private lateinit var mQrCodeListDialog: QrCodeListDialog
    /**
     * Holds the 250-sized preview from showQrCode until buildShareBitmap replaces it with a code
     * sized for the share image.
     */
    private var qrCodeBitmap: Bitmap? = null
    private var bankLogo: String? = null//银行logo
    /**
     * The code used by every refresh request; null until the first list result or a pick from the
     * dialog.
     */
    private var currentQrCode: QrCodeListBean? = null
    private var countdownTimer: Timer? = null
    private var lastTimestamp: Long = 0 // 上次计时的时间戳
    /**
     * Whole seconds left on the current code; refreshHandler lowers it by one per tick.
     */
    private var remainingSeconds: Long = 0
    /**
     * Decoded background for the share image; set to null while a new background downloads, then
     * filled at progress 100 or by buildShareBitmap.
     */
    var shareBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    /**
     * Last download percentage received; 100 means shared.jpg is complete on disk.
     */
    private var progress: Int = 0
    /**
     * Set when a share is asked for before the download ends, so progressHandler opens the dialog
     * once it completes.
     */
    var pendingShare:Boolean = false
    /**
     * Same list object given to the list dialog; showQrCodeList appends to it.
     */
    private val qrCodeList = ArrayList<QrCodeListBean>()
    /**
     * onCreateView overwrites this from the saved theme; initData passes it to the title bar.
     */
    private var themeColorRes = R.color.green_theme

    /**
     * Read from preferences once, on first use.
     */
    private val userId by lazy {
        SpHelper.getString("userId")
    }

    /**
     * Bound to the looper of the thread that builds the activity, so Timer ticks sent from the
     * timer thread are handled where views can be changed.
     */
    private val refreshHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // The value is shown before it is decremented. With 90 s of validity left the text reads 90
            // down to 1, and the refresh is requested on the 90th tick.
            val duration = DateTimeUtils.formatDuration(remainingSeconds)
            findViewById<TextView>(ViewIds.MyQrCodeMtvTips).text =
                getString(R.string.refresh_qrcode, " $duration")
            remainingSeconds--

            if (remainingSeconds == 0L) {
                // Stops further ticks. A new countdown starts only when showQrCodeResult brings a
                // fresh code; without a current code it stays stopped.
                countdownTimer?.cancel()
                currentQrCode?.let {
                    presenter.requestQrCodeList(
                        QrCodeListParam(
                            userId,
                            it.codeId,
                            it.codeUrl,
                            longitude,
                            latitude
                        )
                    )
                } ?: run {
                    showMessage("数据为空,请重新选择二维码")
                }
            }
        }
    }

    /**
     * Gets what=100 messages from the download thread whose obj text is an integer percentage;
     * text that is not an integer makes toInt throw.
     */
    private val progressHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        progress = msg.obj.toString().toInt()
                        if (progress == 100) {
                            showProgress()
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = false
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888
                            options.inSampleSize = 1
                            // Decodes the file at full size in ARGB_8888. The result is null if
                            // the file can't be decoded, and buildShareBitmap then falls back.
                            shareBitmap = BitmapFactory.decodeFile(
                                MtsApplication.iconPath + "shared.jpg",
                                options
                            )

                            if (pendingShare){
                                showShareDialog()
                                pendingShare =false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Configured in initLocation3 before the client starts.
     */
    private val locationOption = AMapLocationClientOption()
    /**
     * Stay empty strings until a fix succeeds; they are sent with every refresh request.
     */
    var latitude: String = ""
    var longitude: String = ""
    /**
     * Built with the application context on first use.
     */
    private val mLocationClient by lazy {
        AMapLocationClient(MtsApplication.appContext)
    }

    /**
     * 初始化定位
     */
    private fun initLocation3() {
        //设置定位回调监听
        mLocationClient.setLocationListener { amapLocation ->
            LogUtils3.logInfo(
                " 定位成功la-----： " + amapLocation.getLatitude() + "   " +
                        amapLocation.getLongitude() + " 地址:" + amapLocation.address +
                        " 市:" + amapLocation.city + " code：" + amapLocation.adCode
                        + " \n AmapError： " + amapLocation.errorInfo + "   ErrCode:" + amapLocation.errorCode
            )

            // Only error code 0 updates the coordinates; on any other code the earlier values are
            // kept.
            if (amapLocation.errorCode == 0) {
                latitude = amapLocation.getLatitude().toString()
                longitude = amapLocation.getLongitude().toString()
            }
            // Stopped after the first callback whatever the result, so each start gives one fix.
            mLocationClient.stopLocation()
        }

        //设置定位场景为签到
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)

        //设置高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Asks for a single fix instead of periodic updates.
        locationOption.setOnceLocation(true)

        locationOption.setOnceLocationLatest(true)

        // Network timeout for the location request, in milliseconds.
        locationOption.setHttpTimeOut(8000)
        mLocationClient.setLocationOption(locationOption)
        // The fix is started from the permission callback, once the request has run.
        PermissionHelper.requestLocationPermission(this,::initLocationClient)
    }

    private fun initLocationClient(isGranted: Boolean,missing:List<String> ,denied:List<String>){
        mLocationClient.startLocation()
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_myqrcode
    }

    override fun getPresenterClass(): Class<MyQrCodePresenter> = MyQrCodePresenter::class.java

    override fun getActivity(): Activity = this

    override fun preventScreenshot(): Boolean {
        return true
    }

    /**
     * Sets the title bar, where back finishes the screen, and reads the bank logo key from
     * preferences.
     */
    override fun initData(savedInstanceState: Bundle?) {

        setupTitleBar(
            "营销推广",
            true,
            { finish() },
            R.drawable.ic_back_white1,
            false,
            null,
            Color.WHITE,
            0,
            themeColorRes
        )
        bankLogo = SpHelper.getString("configs_bank_logo")

    }

    /**
     * Location is started first so coordinates may be ready before a refresh is sent.
     */
    override fun initView() {
        initLocation3()
        // Shares the built image; only if sharing reports success is a copy also saved to the
        // gallery with a millisecond-timestamp file name, inside the permission callback.
        mShardQrCodeDialog = PicPreviewDialog(this) { bitmap ->
            if (bitmap != null && ShareUtils.shareBitmap(this, bitmap)) {
                PermissionHelper.requestCameraPermission(this) { _, _, _ ->
                    val fileName = "${System.currentTimeMillis()}.jpg"
                    ImageUtils2.saveImageToGallery(this,fileName,bitmap)
                }
                LogUtils3.logInfo("图片生成成功")
            } else {
                showMessage("图片分享失败,请重试")
            }
        }


        // A picked item becomes the current code and restarts the countdown from its own validity
        // fields.
        mQrCodeListDialog = QrCodeListDialog(this, qrCodeList, onItem = { qrCodeListBean ->
            showQrCode(qrCodeListBean)
            restartCountdown(
                qrCodeListBean.vDateFlag,
                qrCodeListBean.vDateStart, qrCodeListBean.vDateValue
            )
        })

        findViewById<TextView>(ViewIds.MyQrCodeMtvScanQrcode).setOnClickListener {
            mQrCodeListDialog.show()
        }

        // If the download has finished the dialog opens at once and the flag is cleared; otherwise
        // progressHandler opens it when progress reaches 100.
        findViewById<ImageView>(ViewIds.MyQrCodePicBg).setOnClickListener {
            pendingShare = true
            hideProgress()
            if(progress==100){
                showShareDialog()
                showProgress()
                pendingShare =false
            }

        }

        // Hides the inline screenshot preview and opens the share dialog with a freshly built
        // image.
        findViewById<ImageView>(ViewIds.shareIV).setOnClickListener {
            runOnUiThread {
                findViewById<ConstraintLayout>(ViewIds.shareLayout).visibility = View.GONE
            }
            showShareDialog()
        }


        // Manual refresh sends the same request as countdown expiry, with the latest location fix.
        findViewById<TextView>(ViewIds.MyQrCodeMtvRefresh).setOnClickListener {
            currentQrCode?.let {
                presenter.requestQrCodeList(
                    QrCodeListParam(
                        userId,
                        it.codeId,
                        it.codeUrl,
                        longitude,
                        latitude
                    )
                )
            } ?: run {
                showMessage("当前数据为空,请重新选择二维码")
            }
        }

        // Must come after the dialogs are created, because showQrCodeList calls
        // mQrCodeListDialog.updateData.
        loadQrCodeList()
    }

    /**
     * Requests the list with the home coordinates saved in preferences; the local values hide the
     * fields filled by the location client.
     */
    private fun loadQrCodeList() {
       val ll ="--------------------"+longitude+"-----"+latitude
        println(ll)
       val custNo = SpHelper.getString("userId")
        val latitude = SpHelper.getString("home_latitude","")
        val longitude = SpHelper.getString("home_longitude","")
        presenter.onQrCodeListResult(QrCodeList(custNo,longitude,latitude))
    }

    /**
     * Registers the screenshot observer from the storage permission callback; each finished
     * screenshot builds the share image and shows the inline preview.
     */
    private fun requestScreenShot() {
        PermissionHelper.requestStoragePermission(getActivity()){ _, _, _ ->
            ScreenShotHelper.start(object : ScreenShotObserver.ScreenShotCallback {
                override fun onScreenShotBegan(path: String?) {
                    LogUtils3.logDebug("beganScreenShot path = $path")
                }

                override fun onScreenShotFinished(path: String?)  {
                    LogUtils3.logDebug("finshScreenShot path = $path")
                    showShareImage()
                }

            })
        }


    }

    /**
     * Makes the bean current, shows its name and icon, renders a preview code and starts
     * downloading its background.
     */
    private fun showQrCode(bean: QrCodeListBean) {
        currentQrCode = bean
        findViewById<TextView>(ViewIds.MyQrCodeMtvRemarksName).text = bean.codeName

        findViewById<ImageView>(ViewIds.MyQrCodeImgHead).let {
            Glide.with(this)
                .load(bean.codeIcon)
                .into(it)
        }

        // Passed as both width and height of the preview code.
        val qrMargin = 250
        qrCodeBitmap = QrCodeUtils.createQrBitmap(bean.codeUrl, qrMargin, qrMargin)
        qrCodeBitmap?.let {
            findViewById<ImageView>(ViewIds.MyQrCodeImgQrcode).setImageBitmap(it)
        }
        loadBackground(bean.backgroundUrl)
    }
    /**
     * Nothing is shown when buildShareBitmap returns null.
     */
    private fun showShareDialog() {
        val bitmap = buildShareBitmap()
        bitmap?.let {
            mShardQrCodeDialog.showBitmap(it)
            mShardQrCodeDialog.show()
        }
    }

    /**
     * The view changes are posted to shareIV's queue, so this can be called from the screenshot
     * callback.
     */
    private fun showShareImage() {

        val bitmap = buildShareBitmap()
        bitmap?.let {
            findViewById<ImageView>(ViewIds.shareIV).post {
            findViewById<ConstraintLayout>(ViewIds.shareLayout).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.shareIV).setImageBitmap(it)
            findViewById<ImageView>(ViewIds.shareIV).postInvalidate()
            }
        }
    }

    /**
     * Times are in milliseconds: buttonTime is how long ago validity began. Example: started
     * 10,000 ms ago with vDateValue 95,500 gives (85,500 + 999) / 1000 = 86 seconds.
     */
    private fun restartCountdown(vDateFlag: String, vDateStart: Long, vDateValue: Long) {
        // Flag "0" means no expiry; the tips view and any running timer are left as they are.
        if ("0" == vDateFlag) {
            LogUtils3.logDebug("无时效性")
            return
        }

        lastTimestamp = System.currentTimeMillis()

        val buttonTime = lastTimestamp - vDateStart
        // A zero validity hides the tips text and starts no countdown.
        if (vDateValue == 0L) {
            findViewById<TextView>(ViewIds.MyQrCodeMtvTips).visibility = View.GONE
            return
        }

        // Already expired: a fresh code is requested at once, and its result restarts the
        // countdown.
        if (buttonTime > vDateValue) {
            //刷新
            currentQrCode?.let {
                presenter.requestQrCodeList(
                    QrCodeListParam(
                        userId,
                        it.codeId,
                        it.codeUrl,
                        longitude,
                        latitude
                    )
                )
            } ?: run {
                showMessage("当前数据为空,请重新选择二维码")
            }
            return
        }


        findViewById<TextView>(ViewIds.MyQrCodeMtvTips).visibility = View.VISIBLE
        // Counts down from what is left of the validity period after buttonTime has elapsed,
        // rounded up to whole seconds and at least one.
        remainingSeconds = ((vDateValue - buttonTime + 999) / 1000).coerceAtLeast(1L)
        // The old timer is cancelled so only one timer sends ticks.
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
            countdownTimer = null
        }
        countdownTimer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                refreshHandler.sendEmptyMessage(0)
            }
        }
        // First tick at once, then every 1000 ms; the timer thread only sends a message, and the
        // work runs in refreshHandler.
        countdownTimer?.schedule(task, Date(System.currentTimeMillis()), 1000)
    }

    /**
     * An empty URL shows a message and leaves shareBitmap and the download state as they were.
     */
    private fun loadBackground(backgroundUrl: String?) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            showMessage("背景图片链接地址为空")
            return
        }
        // Cleared so a share started during the download reads shared.jpg from disk or the default
        // art instead of the previous code's bitmap.
        shareBitmap = null
        hideProgress()
        // Runs the download off the UI thread; an exception is only printed, so progress does not
        // reach 100 and a pending share stays waiting.
        Thread {
            try {
                ImageUtils2.downloadSharedImage(this, progressHandler, backgroundUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()

    }

    /**
     * Composes the current code over the background. The code's size is given in units of a
     * 295-wide design and scaled to the background's width.
     */
    private fun buildShareBitmap(): Bitmap? {

        // Without a decoded background it uses shared.jpg if the file exists, else the bundled
        // default.
        if (shareBitmap == null) {
            hideProgress()
            /*下载的背景图*/
            val path = MtsApplication.iconPath + "shared.jpg"
            val file = File(path)
            shareBitmap = if (file.exists()) {
                BitmapFactory.decodeFile(MtsApplication.iconPath + "shared.jpg")
            } else {
                //默认背景图
                BitmapFactory.decodeResource(resources, R.drawable.bg_shard)
            }
            backgroundBitmap = shareBitmap
        } else {
            backgroundBitmap = shareBitmap
            println("图片不为空")
        }

        val bean = currentQrCode
        // With no current code the plain default background is returned, without a QR code.
        if (bean == null) {
            return BitmapFactory.decodeResource(resources, R.drawable.bg_shard)
        }

        // Both values are "first,second" text pairs; an empty or null codeSize gives 110 by 110,
        // an empty or null coordinate gives 0.5 and 0.5.
        val codeSizeValue = bean.codeSize
        val coordinateValue = bean.coordinate

        val codeSize: Int
        val codeSizeY: Int
        var coordinateX = 0F
        var coordinateY = 0F
        if (!codeSizeValue.isNullOrEmpty()) {
            val commaIndex1 = codeSizeValue.indexOf(",")
            codeSize = codeSizeValue.substring(0, commaIndex1).toInt()
            codeSizeY =
                codeSizeValue.substring(codeSizeValue.indexOf(",") + 1).toInt()
        }else{
            codeSize =110
            codeSizeY =110
        }

        if (!coordinateValue.isNullOrEmpty()) {
            val commaIndex = coordinateValue.indexOf(",")
            coordinateX =
                coordinateValue.substring(0, commaIndex).toFloat()
            coordinateY =
                coordinateValue.substring(coordinateValue.indexOf(",") + 1).toFloat()
        }else{
            coordinateX =0.5F
            coordinateY =0.5F
        }


        // Fractions of the design width. Example: codeSize 110 gives 110 / 295 ≈ 0.373, which is
        // about 402 px on a 1080-wide background.
        val QrLayoutW = DecimalCalculator.divide(codeSize.toDouble(), 295.0)
        val QrLayoutH = DecimalCalculator.divide(codeSizeY.toDouble(), 295.0)

        val targetWidth = (shareBitmap!!.width * QrLayoutW).toInt()
        // Both sides are scaled from the background width, so the height of the background has no
        // effect on the code's size.
        val targetHeight = (shareBitmap!!.width * QrLayoutH).toInt()

        //生成二维码
        qrCodeBitmap =
            QrCodeUtils.createQrBitmap(bean.codeUrl, targetWidth.plus(0), targetHeight.plus(0))

        // The composite from ImageUtils2 is returned; only a failed QR generation reaches the
        // message and the null below.
        qrCodeBitmap?.let {
            return ImageUtils2.overlayQrCodeWithTips(
                backgroundBitmap,
                it,
                coordinateX,
                coordinateY,
                bean.tipMsgs
            )
        }

        showMessage("二维码生成失败,稍后重试")

        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from being posted after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer?.cancel()
            countdownTimer = null
        }
    }

    /**
     * Closes the screen once a tip, such as the empty-list notice, is confirmed.
     */
    override fun onTipsConfirmed() {
        super.onTipsConfirmed()
        finish()
    }

    /**
     * Runs during layout inflation and picks a style from the preference key "default": "red",
     * empty, "default" and unknown values give Red; "bluebird" gives the Green style with
     * green_theme.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        val theme = SpHelper.getString("default", "default")
        when (theme) {
            "red", "", "default" -> {
                println("---theme----$theme")
                setTheme(R.style.Red)
                themeColorRes = R.color.red_theme
            }

            "blue" -> {
                setTheme(R.style.Blue)
                themeColorRes = R.color.blue_theme
            }

            "green" -> {
                setTheme(R.style.NewGreen)
                themeColorRes = R.color.new_green_theme
            }

            "bluebird" -> {
                setTheme(R.style.Green)
                themeColorRes = R.color.green_theme
            }

            else -> {
                setTheme(R.style.Red)
                themeColorRes = R.color.red_theme
            }
        }
        return super.onCreateView(name, context, attrs)
    }

    /**
     * Screenshot listening is active only while the screen is visible; onStop stops it.
     */
    override fun onStart() {
        super.onStart()
        //开始监听截屏
        requestScreenShot()
    }

    override fun onStop() {
        super.onStop()
        //停止监听截屏
        ScreenShotHelper.stop()
    }

    /**
     * On success the first item becomes current and is shown with its countdown; the data is
     * appended to the held list and passed to the dialog.
     */
    override fun showQrCodeList(isSuccess: Boolean,
                                data: ArrayList<QrCodeListBean>){
        if (isSuccess && data.isNotEmpty()) {
            if (data.size > 0) {
                currentQrCode = data[0]
                showQrCode(data[0])
                restartCountdown(
                    data[0].vDateFlag,
                    data[0].vDateStart, data[0].vDateValue
                )
            }
            this.qrCodeList.addAll(data)
            mQrCodeListDialog.updateData(this.qrCodeList)

        } else {
            showTips("暂无数据")
        }
    }

    /**
     * A refreshed code replaces the current one and restarts its countdown; failure only shows a
     * tip.
     */
    override fun showQrCodeResult(isSuccess: Boolean, bean: QrCodeListBean?) {
        if (isSuccess && bean != null){
            currentQrCode = bean
            showQrCode(bean)
            restartCountdown(
                bean.vDateFlag,
                bean.vDateStart, bean.vDateValue
            )
        }else{
            showTips("二维码重置失败")
        }
    }

    /**
     * Reloads the list only when both the request and result codes equal REGISTER_LOGIN_CODE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Constant.REGISTER_LOGIN_CODE == requestCode && Constant.REGISTER_LOGIN_CODE == resultCode) {
            loadQrCodeList()
        }
    }


}
