/*
 * Tests the distance screen, the web map picker, navi and the location page, with AMap's location
 * client and geocoder replaced by shadows. Fix hands the companion's here, if set, to the
 * registered listener when location starts. Geocoder answers from places. Both post their results
 * to the main looper. Tests set here before asking for distance, type an address into the
 * end-point field and read the shown texts. noFix clears here so that a fix never reaches a later
 * test.
 */
package com.cydavan.activity.capture

import android.app.Activity
import android.content.Context
import android.net.Uri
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
import com.cydavan.activity.funcation.view.act.DistanceActivity
import com.cydavan.activity.funcation.view.act.LocationActivity
import com.cydavan.activity.utils.recording.MapSelectActivity
import com.cydavan.host.AppTestRunner
import com.cydavan.host.Host
import com.cydavan.host.Session
import com.cydavan.sugarApp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The distance to an address (DistanceActivity, request 10024) and the web map pick, as an applet's page
 * asks; the location page from the Me tab. The host has no position fix and no network: the two
 * shadows below play the device's fix and the geocoding service.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [PlaceTest.Fix::class, PlaceTest.Geocoder::class],
    instrumentedPackages = ["com.amap.api.location", "com.amap.api.services.geocoder"])
/**
 * instrumentedPackages makes Robolectric instrument the AMap packages, which it needs to do before
 * the two shadows can replace their classes.
 */
class PlaceTest {

    /**
     * Replaces AMapLocationClient. The constructor, the option call, stop and destroy do nothing,
     * so only the listener and startLocation have any effect.
     */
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
            // With no fix set, the listener is never called, and the screen gets no start point.
            val at = here ?: return
            // Posting means the screen hears the fix only when the main looper next runs, after
            // startLocation has returned.
            Handler(Looper.getMainLooper()).post { listener?.onLocationChanged(at) }
        }

        @Implementation
        fun stopLocation() {}

        @Implementation
        fun onDestroy() {}
    }

    /**
     * Answers geocode queries from places. A blank name gets a null result with code 1901. Any
     * other name gets a result with code 1000, whose address list holds one entry for a known
     * place and none for an unknown one.
     */
    @Implements(GeocodeSearch::class)
    class Geocoder {
        private var listener: GeocodeSearch.OnGeocodeSearchListener? = null

        @Implementation
        fun __constructor__(context: Context) {}

        @Implementation
        fun setOnGeocodeSearchListener(l: GeocodeSearch.OnGeocodeSearchListener) { listener = l }

        @Implementation
        fun getFromLocationNameAsyn(query: GeocodeQuery) {
            // The first test types the name with spaces around it and still expects the place to
            // be found, so the exact-key lookup here relies on getting a trimmed name.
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
        /**
         * Read by Fix.startLocation, shared by every test and reset to null in noFix.
         */
        var here: AMapLocation? = null
        /**
         * The only place the geocoder knows; every other non-blank name gets an empty address
         * list.
         */
        val places = mapOf("天安门广场" to LatLonPoint(39.9055, 116.3976))
    }

    @After
    fun noFix() {
        here = null
        Host.reset()
        Session.reset()
    }

    private fun type(screen: Activity, text: String) {
        // Setting the text starts the lookup, and settling delivers the posted geocode result to
        // the screen.
        screen.findViewById<EditText>(R.id.etEndPoint).setText(text)
        Host.settle()
    }

    @Test
    fun theDistanceFromTheFixToATypedAddressIsShownInMetres() {
        val page = Page.open()
        here = AMapLocation("gps").apply { latitude = 39.9087; longitude = 116.3975; address = "北京市东城区" }
        val screen = page.ask("distance")
        assertTrue(screen is DistanceActivity)
        // The fix's address, latitude and longitude are shown as soon as it arrives, before any
        // address is typed.
        assertTrue(Host.texts().containsAll(listOf("北京市东城区", "纬度：39.9087", "经度：116.3975")))
        type(screen, " 天安门广场 ")
        // The expected metres come from AMap's own line-distance function on the fix and the
        // place, rather than from a fixed number.
        val metres = CoordinateConverter.calculateLineDistance(DPoint(39.9087, 116.3975), DPoint(39.9055, 116.3976))
        assertTrue(Host.texts().containsAll(listOf("纬度：39.9055", "经度：116.3976", "$metres 米")))
        // the screen gives no result: the page hears that it was left
        Host.back()
        assertEquals(Triple("failed", "distance", "已取消"), page.answer().let { Triple(it.first, it.second, it.third.getString("msg")) })
    }

    @Test
    fun beforeAFixOnlyTheAddressIsShownAndAnUnknownAddressIsTold() {
        val screen = Page.open().ask("distance")
        type(screen, "天安门广场")
        assertTrue(Host.texts().containsAll(listOf("纬度：39.9055", "经度：116.3976")))
        // No fix was set, so no line ends in " 米".
        assertFalse(Host.texts().any { it.endsWith(" 米") })
        type(screen, "无此地")
        // The unknown name returns an empty address list, and the screen reports that in a toast.
        assertEquals("地址名出错", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedFixGivesNoStartPointSoNoDistanceIsShown() {
        val page = Page.open()
        // This fix does reach the listener, but its error code means it gives no start point,
        // while the typed place is still located.
        here = AMapLocation("gps").apply { errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION }
        type(page.ask("distance"), "天安门广场")
        assertTrue(Host.texts().contains("纬度：39.9055"))
        assertFalse(Host.texts().any { it.endsWith(" 米") })
    }

    @Test
    fun theLocationPageOpensFromTheMeTabAndGoesBack() {
        Session.login()
        Host.launch()
        Host.click("我的")
        val page = Host.click("我的位置")
        assertTrue(page is LocationActivity)
        assertTrue("位置" in Host.texts())
        Host.click(R.id.ivBack)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPlacePickedOnTheWebMapIsReturnedToThePage() {
        val page = Page.open()
        val picker = page.ask("mapLocation")
        assertTrue(picker is MapSelectActivity)
        // Pressing done before any point has been chosen leaves the picker open on top.
        Host.click("完成")
        assertSame(picker, Host.top())
        val web = picker.findViewById<WebView>(R.id.web_view)
        // the picker page sends the chosen point to its back URL
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
            "http://callback?name=%E5%A4%A9%E5%AE%89%E9%97%A8&latng=39.9055,116.3976&addr=%E5%8C%97%E4%BA%AC%E5%B8%82&city=%E5%8C%97%E4%BA%AC")
        // After the picker page has called back, the second done returns the point: latng is
        // passed through exactly as it was sent.
        Host.click("完成")
        val (callback, action, json) = page.answer()
        assertEquals("done" to "mapLocation", callback to action)
        assertEquals("39.9055,116.3976", json.getJSONObject("data").getString("latng"))
        assertEquals("北京市", json.getJSONObject("data").getString("address"))
    }

    /** navi: with no map app on the device, the map's web navigation opens from the page's origin to its destination. */
    @Test
    fun naviOpensTheWebMapsRouteFromTheOriginToTheDestination() {
        val page = Page.open()
        page.ask("navi", """{"sLat":"39.9087","sLng":"116.3975","sName":"网点","dLat":"39.9055","dLng":"116.3976","dName":"天安门广场"}""")
        // navi answers done at once, and the route itself leaves the app as an outside intent.
        assertEquals("done" to "navi", page.answer().let { it.first to it.second })
        // Each point is written as longitude, latitude, name, so sLng comes before sLat. The
        // intent checked is the last entry in Host.outside.
        assertEquals("https://uri.amap.com/navigation?from=116.3975,39.9087,网点&to=116.3976,39.9055,天安门广场",
            Uri.decode(Host.outside.last().dataString))
    }
}
