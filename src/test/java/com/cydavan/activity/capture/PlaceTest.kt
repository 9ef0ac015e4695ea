package com.cydavan.activity.capture

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.cydavan.activity.base.ProbeActivity
import com.cydavan.activity.funcation.view.act.DistanceActivity
import com.cydavan.activity.funcation.view.act.LocationActivity
import com.cydavan.activity.utils.PermissionHelper
import com.cydavan.activity.utils.recording.MapSelectActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The distance to an address (DistanceActivity, request 10024), the location page and the web map pick.
 * The host has no position fix and no network: the two shadows below play the device's fix and the
 * geocoding service.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [PlaceTest.Fix::class, PlaceTest.Geocoder::class],
    instrumentedPackages = ["com.amap.api.location", "com.amap.api.services.geocoder"])
class PlaceTest {

    @Implements(AMapLocationClient::class)
    class Fix {
        private var listener: AMapLocationListener? = null

        @Implementation
        fun __constructor__(context: Context) {}

        @Implementation
        fun setLocationListener(l: AMapLocationListener) { listener = l }

        @Implementation
        fun setLocationOption(o: AMapLocationClientOption) {}

        @Implementation
        fun startLocation() {
            val at = here ?: return
            Handler(Looper.getMainLooper()).post { listener?.onLocationChanged(at) }
        }

        @Implementation
        fun stopLocation() {}

        @Implementation
        fun onDestroy() {}
    }

    @Implements(GeocodeSearch::class)
    class Geocoder {
        private var listener: GeocodeSearch.OnGeocodeSearchListener? = null

        @Implementation
        fun __constructor__(context: Context) {}

        @Implementation
        fun setOnGeocodeSearchListener(l: GeocodeSearch.OnGeocodeSearchListener) { listener = l }

        @Implementation
        fun getFromLocationNameAsyn(query: GeocodeQuery) {
            val name = query.locationName
            val point = places[name]
            Handler(Looper.getMainLooper()).post {
                if (name.isEmpty()) listener?.onGeocodeSearched(null, 1901)
                else listener?.onGeocodeSearched(GeocodeResult(query, listOfNotNull(point?.let {
                    GeocodeAddress().apply { latLonPoint = it; formatAddress = name }
                })), 1000)
            }
        }
    }

    companion object {
        var here: AMapLocation? = null
        val places = mapOf("天安门广场" to LatLonPoint(39.9055, 116.3976))
    }

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun noFix() {
        here = null
    }

    private fun type(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.etEndPoint).setText(text)
        Host.settle()
    }

    @Test
    fun theDistanceFromTheFixToATypedAddressIsShownInMetres() {
        here = AMapLocation("gps").apply { latitude = 39.9087; longitude = 116.3975; address = "北京市东城区" }
        DistanceActivity.start(Host.open(ProbeActivity::class.java))
        val screen = Host.follow()
        assertTrue(Host.texts().containsAll(listOf("北京市东城区", "纬度：39.9087", "经度：116.3975")))
        type(screen, " 天安门广场 ")
        val metres = CoordinateConverter.calculateLineDistance(DPoint(39.9087, 116.3975), DPoint(39.9055, 116.3976))
        assertTrue(Host.texts().containsAll(listOf("纬度：39.9055", "经度：116.3976", "$metres 米")))
    }

    @Test
    fun beforeAFixOnlyTheAddressIsShownAndAnUnknownAddressIsTold() {
        DistanceActivity.start(Host.open(ProbeActivity::class.java))
        val screen = Host.follow()
        type(screen, "天安门广场")
        assertTrue(Host.texts().containsAll(listOf("纬度：39.9055", "经度：116.3976")))
        assertFalse(Host.texts().any { it.endsWith(" 米") })
        type(screen, "无此地")
        assertEquals("地址名出错", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLocationPageShowsItsTitleAndGoesBack() {
        val opener = Host.open(ProbeActivity::class.java)
        LocationActivity.Launcher.start(opener)
        val page = Host.follow()
        assertTrue("位置" in Host.texts())
        Host.click(R.id.ivBack)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPlacePickedOnTheWebMapIsReturned() {
        val opener = Host.open(ProbeActivity::class.java)
        // as ActionActivityUtil.startMapSelect opens it
        PermissionHelper.requestLocationPermission(opener) { _, _, _ ->
            opener.startActivityForResult(Intent(opener, MapSelectActivity::class.java), 10031)
        }
        val picker = Host.follow()
        assertTrue(picker is MapSelectActivity)
        Host.click("完成")
        assertFalse(picker.isFinishing)
        val web = picker.findViewById<WebView>(R.id.web_view)
        // the picker page sends the chosen point to its back URL
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
            "http://callback?name=%E5%A4%A9%E5%AE%89%E9%97%A8&latng=39.9055,116.3976&addr=%E5%8C%97%E4%BA%AC%E5%B8%82&city=%E5%8C%97%E4%BA%AC")
        Host.click("完成")
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals("39.9055,116.3976", result.getStringExtra("latng"))
        assertEquals("北京市", result.getStringExtra("address"))
    }
}
