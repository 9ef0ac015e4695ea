/*
 * Measures the straight-line distance between the device's position and an address typed into
 * etEndPoint. initData starts a single high-accuracy location request; its fix becomes startPoint
 * and fills the tvAuto views. Each text change geocodes the typed address into endPoint and fills
 * the tvEnd views. The distance is computed only inside the geocode callback, so it shows when a
 * geocode result arrives after the first fix; a new fix alone does not refresh it. The screen is
 * started for a result with Constant.DISTENCE_RESULT.
 */
package com.cydavan.activity.funcation.view.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.mvp.contract.MvpView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.base.BaseToolbarActivity
import com.cydavan.activity.constant.Constant
import com.cydavan.activity.funcation.presenter.ModelIPresenter
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.common.utils.LogUtils3
import com.cydavan.sugarApp.R

class DistanceActivity : BaseToolbarActivity<ModelIPresenter>(), MvpView, TextWatcher, AMapLocationListener {
    private var lastAddress = ""
    private var lastText = ""

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, DistanceActivity::class.java)
            context.startActivityForResult(intent, Constant.DISTENCE_RESULT)
        }
    }

    /**
     * Both points are lateinit. startPoint is set by onLocationSuccess; a geocode result that
     * arrives before it shows the end point only.
     */
    lateinit var startPoint: DPoint
    lateinit var endPoint: DPoint
    /**
     * Builds a new GeocodeSearch and listener on every call, so lookups from fast typing run
     * independently and whichever callback finishes last sets endPoint and the end-point views.
     */
    private fun geocodeAddress(address: String) {

        val mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, resultCode: Int) {
                // Only result code 1000 with a non-null result is handled; any other code leaves
                // the views unchanged and shows no message.
                if (resultCode == 1000 && geocodeResult != null) {
                    if (geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size > 0) {
                        // Only the first match is used when the geocoder returns several
                        // addresses.
                        var regeocodeAddress: GeocodeAddress = geocodeResult.getGeocodeAddressList().get(0)
                        var latitude: Double = regeocodeAddress.getLatLonPoint().getLatitude()
                        var longititude: Double = regeocodeAddress.getLatLonPoint().getLongitude()
                        var name = regeocodeAddress.getFormatAddress()
                        findViewById<TextView>(R.id.tvEndJusLa).text = "纬度：$latitude"
                        findViewById<TextView>(R.id.tvEndJusLgt).text = "经度：$longititude"
                        Log.e("地理编码", "${regeocodeAddress.getFormatAddress()}")
                        Log.e("纬度latitude", "$latitude")
                        Log.e("经度longititude", "$longititude")
                        endPoint = DPoint(latitude, longititude)
                        // Before the first fix there is no start point: the distance waits for the next lookup.
                        if (::startPoint.isInitialized) {
                            // The value is in metres as a Float and is shown unrounded with the
                            // unit suffix, e.g. "1523.4 米".
                            val distance = CoordinateConverter.calculateLineDistance(startPoint, endPoint)
                            "距离：$distance".also { System.out.println(it) }

                            findViewById<TextView>(R.id.tvdistance).text = "$distance 米"
                        }
                    } else {
                        showMessage("地址名出错")
                    }
                }
            }

            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {

            }
        })
        // Trim leading and trailing whitespace from the address
        var i = 0
        var len: Int = address.length - 1
        var forward = false
        // Example: for "  Main St " (length 10), i moves past the two leading spaces to 2 and sets
        // forward; len then drops from 9 to 8 and stops at 't', giving subSequence(2, 9) = "Main
        // St".
        while (i <= len) {
            var value = address[if (forward) len else i]
            var isWhitespace = value <= ' '
            if (!forward) {
                if (!isWhitespace) {
                    forward = true
                } else {
                    i++
                }
            } else {
                if (!isWhitespace) {
                    break
                } else {
                    len--
                }
            }
        }
        // Empty or all-whitespace input leaves i past len, so an empty name is still sent to the
        // geocoder.
        var name = address.subSequence(i, len + 1).toString()
        val query: GeocodeQuery = GeocodeQuery(name, "29")
        mGeocodeSearch.getFromLocationNameAsyn(query)
    }

    private val locationOption = AMapLocationClientOption()
    /**
     * The client is created on first use and is built with the application context rather than
     * this activity.
     */
    private val locationClientLazy = lazy { AMapLocationClient(MtsApplication.appContext) }

    private fun getLocationClient(): AMapLocationClient = locationClientLazy.value

    private fun initLocation2() {

        // The listener and options are set before the permission request because its callback
        // calls startLocation() on this same client.
        getLocationClient().setLocationListener { aMapLocation ->
            onLocationSuccess(aMapLocation)
        }

        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setNeedAddress(true)
        // A single fix per startLocation call, with an 8000 ms HTTP timeout for the network part
        // of the lookup.
        locationOption.setOnceLocation(true)
        locationOption.setHttpTimeOut(8000)
        getLocationClient().setLocationOption(locationOption)

        PermissionHelper.requestLocationPermission(this) { allGranted, grantedList, deniedList ->
            startLocationAfterPermission(allGranted, grantedList, deniedList)
        }
    }

    private fun onLocationSuccess(aMapLocation: AMapLocation) {
        // The error fields are logged; a failed fix leaves the start point unset.
        LogUtils3.logInfo(
            " 定位成功la-----： " + aMapLocation.latitude + "   " + aMapLocation.longitude
                    + " 地址:" + aMapLocation.getAddress() + " 市:" + aMapLocation.getCity() + " code：" + aMapLocation.getAdCode() + " \n " +
                    "AmapError： " + aMapLocation.getErrorInfo() + "   ErrCode:" + aMapLocation.getErrorCode()
        )
        // A non-zero error code means the fix failed; returning here keeps any earlier startPoint
        // and leaves the tvAuto views untouched.
        if (aMapLocation.getErrorCode() != 0) {
            getLocationClient().stopLocation()
            return
        }

        findViewById<TextView>(R.id.tvAutoMarkNew).text = aMapLocation.getAddress()
        findViewById<TextView>(R.id.tvAutoJusLa).text = "纬度：" + aMapLocation.latitude
        findViewById<TextView>(R.id.tvAutoJusLgt).text = "经度：" + aMapLocation.longitude

        val latitude = aMapLocation.latitude
        val longitude = aMapLocation.longitude
        // Overwrites any earlier start point; the distance view is updated only on the next
        // geocode result.
        startPoint = DPoint(latitude, longitude)

        // Stops the client after a success as well, matching the failure branch above.
        getLocationClient().stopLocation()
    }

    /**
     * Runs as the callback passed to PermissionHelper.requestLocationPermission in initLocation2.
     */
    private fun startLocationAfterPermission(
        allGranted: Boolean,
        grantedList: List<*>,
        deniedList: List<*>
    ) {
        // startLocation() is called whatever the permission outcome; the flags and lists are not checked.
        getLocationClient().startLocation()
    }

    override fun getActivity(): Activity = this

    override fun getPresenterClass(): Class<ModelIPresenter> = ModelIPresenter::class.java


    /**
     * Passed to setupTitleBar in initView as the navigation click handler.
     */
    private fun finishOnNavClick(view: View) {
        finish()
    }

    override fun getLayoutResId(): Int = R.layout.activity_distance

    override fun initData(savedInstanceState: Bundle?) {
        initLocation2()
    }

    override fun initView() {
        setupTitleBar("计算距离", true, ::finishOnNavClick)

        findViewById<EditText>(R.id.etEndPoint).addTextChangedListener(this)

        // Runs one lookup for the field's initial text before any edit, while the location request
        // may still be pending.
        geocodeAddress(findViewById<EditText>(R.id.etEndPoint).text.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Together with afterTextChanged, each edit sends two lookups for the same text.
        geocodeAddress(findViewById<EditText>(R.id.etEndPoint).text.toString())
    }

    override fun afterTextChanged(s: Editable?) {
        geocodeAddress(findViewById<EditText>(R.id.etEndPoint).text.toString())
    }

    /**
     * Required by AMapLocationListener; the client's listener is the lambda set in initLocation2,
     * so this override receives no fixes.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
    }

}
